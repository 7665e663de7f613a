/*
 * Shows HelloModel devices in a RecyclerView and turns taps on each row into calls, livestream
 * toggles and delete requests. The adapter owns the models list. addAll, remove,
 * setHelloLivestreamState, replaceModels and updateModel change that list and then send the
 * matching RecyclerView notification so the affected rows rebind. Each HelloVH looks up its model
 * by adapter position when a click arrives, not when the row is bound. It then either posts an
 * event on the default EventBus or goes through callHello, which requests runtime permissions
 * before posting a direct-call event for online devices.
 */
package com.melrerio.adapters;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrerio.events.ShowDeleteHelloDialogEvent;
import com.melrerio.mobile.R;
import com.elrelix.ChatApplication;
import com.elrelix.calls_implementation.events.CallHelloDirectlyEvent;
import com.elrelix.calls_implementation.events.StartLivestreamOnHello;
import com.elrelix.calls_implementation.events.StopLivestreamOnHello;
import com.elrelix.calls_implementation.models.CallType;
import com.elrelix.calls_implementation.utils.CallPermissionChecker;
import com.elrelix.models.HelloModel;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HelloRecyclerAdapter extends RecyclerView.Adapter<HelloRecyclerAdapter.HelloVH>
{
    /**
     * Index in this list equals adapter position; the inner HelloVH reads it directly, so any
     * change must be followed by a notify call.
     */
    List<HelloModel> models = new ArrayList<>();
    private Activity activity;
    private int appPrimaryColor;

    public HelloRecyclerAdapter( Activity activity )
    {
        this.activity = activity;
        // Resolved once from the application context; setIconState uses it to tint icons that are
        // in the on state.
        appPrimaryColor = ContextCompat.getColor( ChatApplication.getInstance(), R.color.primary );
    }

    @Override
    public HelloVH onCreateViewHolder( ViewGroup parent, int viewType )
    {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the root's layout params are applied.
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.listitem_tvdevice, parent, false );
        return new HelloVH( view );
    }

    @Override
    public void onBindViewHolder( HelloVH holder, int position )
    {
        holder.fillView( models.get( position ) );
    }

    @Override
    public int getItemCount()
    {
        return models.size();
    }

    public void addAll( List<HelloModel> modelList )
    {
        // Items are appended after the existing ones; notifyDataSetChanged then rebinds every row
        // instead of only the new range.
        models.addAll( modelList );
        notifyDataSetChanged();
    }

    /**
     * Linear scan by id in which position counts the items before the match, so notifyItemRemoved
     * gets the removed index: ids [4, 7, 9] and remove(7) give position 1. Iterator.remove avoids
     * a ConcurrentModificationException. break stops at the first match, so with duplicate ids
     * only the first is removed. An unknown id changes nothing and sends no notification.
     */
    public void remove( int removedId )
    {
        int position = 0;
        Iterator<HelloModel> iterator = models.iterator();
        while (iterator.hasNext())
        {
            HelloModel model = iterator.next();
            if( model.getId() == removedId )
            {
                iterator.remove();
                notifyItemRemoved( position );
                break;
            }

            position++;
        }
    }

    /**
     * Same scan as remove, but it changes the flag on the first matching model in place and
     * rebinds only that row. fillView still draws the icon untinted while the device is offline.
     */
    public void setHelloLivestreamState( int helloDeviceId, boolean state )
    {
        int position = 0;
        Iterator<HelloModel> iterator = models.iterator();
        while (iterator.hasNext())
        {
            HelloModel model = iterator.next();
            if( model.getId() == helloDeviceId )
            {
                model.setIsLiveStreaming( state );
                notifyItemChanged( position );
                break;
            }

            position++;
        }
    }


    public void replaceModels( List<HelloModel> helloDevices )
    {
        // Clearing before adding replaces the contents rather than appending to them; all rows are
        // rebound afterwards.
        models.clear();
        models.addAll( helloDevices );
        notifyDataSetChanged();
    }

    public void updateModel( HelloModel model )
    {
        // indexOf matches by HelloModel.equals, so an equal model replaces the stored one at the
        // same index. Otherwise the model is appended: with 3 items it lands at index 2, which is
        // models.size() - 1 after the add.
        int i = models.indexOf( model );
        if( i == -1 )
        {
            models.add( model );
            notifyItemInserted( models.size() - 1 );
        }
        else
        {
            models.set( i, model );
            notifyItemChanged( i );
        }
    }

    private void callHello( HelloModel helloModel, CallType callType )
    {
        // The permissions depend on the call type. Both the granted result and the online check
        // are evaluated in the callback, after the permission prompt, so isOnline reflects the
        // model at that moment. If permission is denied, CallPermissionChecker receives the
        // activity and the same permission array.
        String[] permissionToRequest = CallPermissionChecker.getPermissionsNeededForType( callType );
        RxPermissions.getInstance( ChatApplication.getInstance() )
                     .request( permissionToRequest ).subscribe( granted ->
        {
            if( granted )
            {
                if( helloModel.isOnline() )
                    EventBus.getDefault().post( new CallHelloDirectlyEvent( helloModel, callType ) );
                else
                    Toast.makeText( ChatApplication.getInstance(), R.string.cannot_use_offline_device, Toast.LENGTH_SHORT )
                         .show();
            }
            else CallPermissionChecker.showToastIfUserCheckedNeverAskAgain( activity, permissionToRequest );
        } );
    }


    /**
     * Non-static so it can read models and call callHello on the enclosing adapter.
     */
    public class HelloVH extends RecyclerView.ViewHolder
    {
        @BindView( R.id.deviceName )
        TextView tvdeviceName;

        @BindView( R.id.connectionStatus )
        ImageView connectionStatus;

        @BindView( R.id.liveStream )
        ImageView liveStream;

        @BindView( R.id.securityCamera )
        ImageView securityCamera;

        public HelloVH( View itemView )
        {
            super( itemView );
            // Fills the @BindView fields and wires the @OnClick methods of this holder to views
            // inside itemView.
            ButterKnife.bind( this, itemView );
            // Returning true consumes the long press even when the position is NO_POSITION, so it
            // is never handled as another event.
            itemView.setOnLongClickListener( v ->
            {
                int adapterPosition = getAdapterPosition();
                // getAdapterPosition is NO_POSITION while the row is being removed or layout is
                // pending. Indexing models with it would throw.
                if( adapterPosition != RecyclerView.NO_POSITION )
                {
                    HelloModel helloModel = models.get( adapterPosition );
                    EventBus.getDefault().post( new ShowDeleteHelloDialogEvent( helloModel ) );
                }

                return true;
            } );
        }

        @OnClick( R.id.videoCall )
        public void onVideoCallClicked()
        {
            // Position is read at click time because removals and insertions shift rows after they
            // are bound.
            int adapterPosition = getAdapterPosition();
            if( adapterPosition != RecyclerView.NO_POSITION )
            {
                HelloModel helloModel = models.get( adapterPosition );
                callHello( helloModel, CallType.Video );
            }
        }

        @OnClick( R.id.voiceCall )
        public void onVoiceCallClicked()
        {
            int adapterPosition = getAdapterPosition();
            if( adapterPosition != RecyclerView.NO_POSITION )
            {
                HelloModel helloModel = models.get( adapterPosition );
                callHello( helloModel, CallType.Audio );
            }
        }

        @OnClick( R.id.liveStream )
        public void onLiveStreamClicked( View view )
        {
            int adapterPosition = getAdapterPosition();
            if( adapterPosition != RecyclerView.NO_POSITION )
            {
                HelloModel helloModel = models.get( adapterPosition );
                // The choice follows the flag the model currently holds. Posting the event does
                // not change the flag; the icon changes only after setHelloLivestreamState is
                // called.
                if( helloModel.getIsLiveStreaming() )
                {
                    EventBus.getDefault()
                            .post( new StopLivestreamOnHello( helloModel.getId(), helloModel.getOwner().getId() ) );
                }
                else
                    EventBus.getDefault()
                            .post( new StartLivestreamOnHello( helloModel.getId(), helloModel.getOwner().getId() ) );
            }
        }


        @OnClick( R.id.securityCamera )
        public void onSecurityCamModeClicked()
        {
            int adapterPosition = getAdapterPosition();
            if( adapterPosition != RecyclerView.NO_POSITION )
            {
                HelloModel helloModel = models.get( adapterPosition );
                // Security camera mode goes through the same permission and online checks as voice
                // and video calls, using its own call type.
                callHello( helloModel, CallType.SecurityCam );
            }
        }

        public void fillView( HelloModel helloModel )
        {
            // The name goes through Html.fromHtml, so any markup or entities in it are rendered
            // rather than shown literally.
            tvdeviceName.setText( Html.fromHtml( helloModel.getName() ) );

            // An offline device always gets both icons untinted, whatever its livestream and
            // motion detection flags say.
            if( helloModel.isOnline() )
            {
                setIconState( liveStream, helloModel.getIsLiveStreaming() );
                setIconState( securityCamera, helloModel.getIsMotionDetectionOn() );
            }
            else
            {
                setIconState( liveStream, false );
                setIconState( securityCamera, false );
            }
            // Set on every bind, because a recycled holder keeps the state it had for its previous
            // model.
            connectionStatus.setEnabled( helloModel.isOnline() );
        }

        private void setIconState( ImageView imageView, boolean onState )
        {
            // The tint is applied or cleared on every call, so a recycled row never keeps the tint
            // from an earlier model.
            if( onState )
                imageView.setColorFilter( appPrimaryColor );
            else
                imageView.clearColorFilter();
        }
    }
}
