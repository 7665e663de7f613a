/*
 * Renders MyProduct rows with a photo, name, company, a description or a "Created by" fallback, a
 * CflWidget for like and share counters, and an ActionsWidget for following. Each bind builds a
 * CflDto from the product's counters and the session ticket taken from globApp, so setSolApp must
 * be called before the list draws rows. The like and follow callbacks flip the product's state and
 * adjust its counter locally, then redraw the list. During that redraw fadeIn is off, and it is
 * switched back on by a runnable posted to the parent.
 */
package com.melrerio.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.melrerio.utils.iActionsCallback;
import com.melrerio.utils.iCFLCallback;
import com.melrerio.widgets.ActionsWidget;
import com.melrerio.widgets.CflWidget;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.MyProduct;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends ArrayAdapter<MyProduct> {

        public ImageLoader mImageLoader;

        public ProductListAdapter(Context context) {
            super(context, R.layout.listitem_product, new ArrayList<MyProduct>());
            mImageLoader = ImageLoader.getInstance();
        }

        /**
         * ArrayAdapter uses the given list as its backing store, so add or remove calls on the
         * adapter also change the caller's list.
         */
        public ProductListAdapter(Context context, List<MyProduct> products) {
            super(context, R.layout.listitem_product, products);
            mImageLoader = ImageLoader.getInstance();
        }
        /**
         * Must be set before getView runs; it supplies the ticket and is handed to both widgets on
         * each bind.
         */
        private MelrerioApplication globApp = null;
        public void setSolApp(MelrerioApplication sapp){
            globApp = sapp;
        }
        /**
         * Turned off by the like, share and follow callbacks just before notifyDataSetChanged, and
         * turned back on by a posted runnable.
         */
        private boolean fadeIn = true;

        public void setFadeIn(boolean isFadeIn) {
            this.fadeIn = isFadeIn;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {

            View view = convertView;
            final ViewHolder controls;
            // Read before the recycling branch so the anonymous callbacks below can capture it as
            // a final local.
            final MyProduct product = getItem(position);
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(R.layout.listitem_product, parent, false);
                controls = new ViewHolder();
                controls.productPhoto = (SimpleDraweeView) view.findViewById(R.id.productPhoto);
                controls.txtProductName = (TextView) view.findViewById(R.id.txtProductName);
                controls.productCompany = (TextView) view.findViewById(R.id.productCompany);
                controls.productDes = (TextView) view.findViewById(R.id.productDes);
                // Saves the drawables as they were inflated, before any bind clears them, so a
                // recycled row can get them back when the fallback text is shown again.
                controls.desDrawables = controls.productDes.getCompoundDrawables();
                controls.cflw = (CflWidget) view.findViewById(R.id.cflbarce);
                controls.actWgt = (ActionsWidget) view.findViewById(R.id.prodActionsWgt);

                view.setTag(controls);
            } else {
                controls = (ViewHolder) view.getTag();
            }


            String imageUrl = Helper.getPicture(3, product.ProductPicture, 1);
            controls.productPhoto.setImageURI(Uri.parse(imageUrl));
            controls.txtProductName.setText(Html.fromHtml(product.ProductName));
            controls.productCompany.setText(Html.fromHtml(product.CompanyName));

            // A null or empty description shows "Created by: " plus the company name with the
            // saved drawables. Any other description is shown as is, with all four drawables
            // removed.
            if (product.Description == null || product.Description.isEmpty()) {
                controls.productDes.setText(Html.fromHtml("Created by: <font>" + product.CompanyName + "</font>"));
                // setCompoundDrawables keeps each drawable's existing bounds instead of resetting
                // them to intrinsic size.
                controls.productDes.setCompoundDrawables(controls.desDrawables[0], controls.desDrawables[1],
                        controls.desDrawables[2], controls.desDrawables[3]);
            } else {
                controls.productDes.setText(Html.fromHtml(product.Description));
                controls.productDes.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            // The product Id is passed as both the first and last argument, and the comment-count
            // slot is null because product rows show no comments.
            CflDto cflData = new CflDto(product.Id,
                    product.IdProduct,
                    EnumObjectTypes.product.getValue(),
                    globApp.getTicket().toString(),
                    product.LikeState,
                    product.FollowState,
                    product.FollowCount,
                    product.LikeCount,
                    product.ShareCount,
                    null,
                    product.Id);
            cflData.typeOfPost = 15;

            // The widgets are rebound on every call, because a recycled row still holds the data
            // of the product it showed before.
            controls.cflw.setSolApp(globApp);
            controls.cflw.setWgtData(cflData);
            controls.cflw.setBtnShareCounterWid(product.ShareCount, true);
            controls.cflw.setBtnShareWid_Visibility(true);

            controls.actWgt.setSolApp(globApp);
            controls.actWgt.setWgtData(cflData);

            // Passes false as the second argument when either IsProductCreator or
            // IdProductPosition equals 1, and true otherwise.
            if(product.IsProductCreator == 1 ||
                    product.IdProductPosition == 1){
                controls.actWgt.setWgtBtnFollow(product.FollowState, false);
            } else {
                controls.actWgt.setWgtBtnFollow(product.FollowState, true);
            }

            // New callbacks are set on each bind so they capture this row's product and replace
            // the ones a recycled row kept from its previous product.
            controls.cflw.setCallBacks(new iCFLCallback() {
                @Override
                public void doLike() {
                    // Example: LikeState true with LikeCount 5 becomes LikeCount 4 and LikeState
                    // false; a second tap gives 5 and true again.
                    if(product.LikeState)product.LikeCount--;
                    else product.LikeCount++;
                    product.LikeState = !product.LikeState;
                    setFadeIn(false);
                    notifyDataSetChanged();
                    // Posting defers the reset to a later pass of the main thread's message queue,
                    // after this callback has returned and the data-change notice has gone out.
                    parent.post(new Runnable() {
                        @Override
                        public void run() {
                            setFadeIn(true);
                        }
                    });

                }

                @Override
                public void doShare(int shareCount) {
                    // The share count passed in is not stored on the product; only a redraw with
                    // fadeIn off is done.
                    setFadeIn(false);
                    notifyDataSetChanged();
                    parent.post(new Runnable() {
                        @Override
                        public void run() {
                            setFadeIn(true);
                        }
                    });
                }

                @Override
                public void doComment(int commentCount) {
                }
            });

            // Only doFollow acts on this adapter's data; the other actions are left empty.
            controls.actWgt.setCallBacks(new iActionsCallback() {
                @Override
                public void doJoinUg() {

                }

                @Override
                public void doLeaveUg() {

                }

                @Override
                public void doConnect(int status) {

                }

                @Override
                public void doFollow() {

                    // Same toggle as like: FollowState false with FollowCount 2 becomes
                    // FollowCount 3 and FollowState true.
                    if(product.FollowState)product.FollowCount--;
                    else product.FollowCount++;
                    product.FollowState = !product.FollowState;
                    setFadeIn(false);
                    notifyDataSetChanged();
                    parent.post(new Runnable() {
                        @Override
                        public void run() {
                            setFadeIn(true);
                        }
                    });
                }

                @Override
                public void doAttend(int status) {

                }

                @Override
                public void doAnswers() {

                }
            });

            return view;
        }

        /**
         * Caches the row's views, plus the description's original compound drawables in left, top,
         * right, bottom order.
         */
        private class ViewHolder {
            public SimpleDraweeView productPhoto;
            public TextView txtProductName, productCompany, productDes;
            public Drawable[] desDrawables;
            public CflWidget cflw;
            public ActionsWidget actWgt;
        }

    }
