/*
 * Shows a full-screen overlay for picking people to add to a group call. initView inflates and
 * wires the views, runs a first search and posts the window onto the handler's thread.
 * searchTagsList fetches matching contacts over REST in the background and fills the list on the
 * main thread. Each keystroke cancels the pending search and schedules a new one through the
 * shared Timer. Tapping a row toggles it between the taglistTagsItems list and a chip in the flow
 * layout, whose children stay in the same order as that list. Done cancels the timer and removes
 * the window.
 */
package com.elrelix.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elrelix.ChatApplication;
import com.elrelix.chat.adapters.TagingListAdapter;
import com.elrelix.custom_views.FlowLayout;
import com.elrelix.models.ElementTags;
import com.elrelix.models.SuggestionResultSearchOfFriends;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;
import com.elrelix.solaboratechat.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.RetrofitError;

public class AddPeopleGroupCallScreen {

    private EditText txtSearchTags;
    private TagingListAdapter tagAdapter;
    private ListView tagsListLV;
    /**
     * People currently selected, kept in the same order as their chips in flow.
     */
    private ArrayList<SuggestionResultSearchOfFriends> taglistTagsItems;
    /**
     * Selections made by tapping on this screen; an item is removed again if it is deselected.
     */
    private ArrayList<SuggestionResultSearchOfFriends> newTaglistTagsItems;
    private ArrayList<SuggestionResultSearchOfFriends> orgTaglistTagsItems;
    private Button btnDone;
    /**
     * The pending delayed search, replaced on every keystroke.
     */
    private TimerTask searchTimerTask;
    private ProgressBar progressBarTagsList;
    private FlowLayout flow;
    private ScrollView scrollTags;
    private LinearLayout scrollTagsLinear;
    /**
     * Created in initView and cancelled on Done; a cancelled Timer takes no further tasks, so only
     * a new initView call can schedule searches again.
     */
    private Timer searchTimer;

    private LayoutInflater inflater;
    private Context context;
    private Handler handler;
    private WindowManager windowManager;
    private ChatApplication globApp;

    /**
     * Only stores its dependencies; nothing is inflated or shown until initView runs.
     */
    public AddPeopleGroupCallScreen(LayoutInflater inflater, Context context, Handler handler, WindowManager windowManager, ChatApplication globApp) {

        this.inflater = inflater;
        this.context = context;
        this.handler = handler;
        this.windowManager = windowManager;
        this.globApp = globApp;

    }

    public void initView() {

        final RelativeLayout addPeopleLayout = (RelativeLayout) inflater.inflate(R.layout.add_groups_contacts, null);

        Log.d("Socket", "initView addPeopleLayout");

        // Full-screen overlay window that takes focus so the search field can be typed in.
        final WindowManager.LayoutParams addPeopleParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE,
                0, PixelFormat.TRANSLUCENT);

        addPeopleParams.gravity = Gravity.CENTER;

        progressBarTagsList = (ProgressBar)addPeopleLayout.findViewById(R.id.progressBarTagsList);
        tagsListLV = (ListView)addPeopleLayout.findViewById(R.id.tagsListLV);
        btnDone = (Button)addPeopleLayout.findViewById(R.id.btnDone);
        txtSearchTags = (EditText)addPeopleLayout.findViewById(R.id.txtSearchTags);
        txtSearchTags.setHint("Search and add people to the group ...");

        scrollTags = (ScrollView)addPeopleLayout.findViewById(R.id.scrollTags);
        scrollTagsLinear = (LinearLayout)addPeopleLayout.findViewById(R.id.scrollTagsLinear);

        tagAdapter = new TagingListAdapter(context);
        taglistTagsItems = new ArrayList<SuggestionResultSearchOfFriends>();
        searchTimer = new Timer();
        newTaglistTagsItems = new ArrayList<SuggestionResultSearchOfFriends>();
        orgTaglistTagsItems = new ArrayList<SuggestionResultSearchOfFriends>();
        flow = (FlowLayout)addPeopleLayout.findViewById(R.id.tagingFlow);

        RelativeLayout chatConnections = (RelativeLayout)addPeopleLayout.findViewById(R.id.chatConnections);
        TextView chatConnectionText = (TextView)addPeopleLayout.findViewById(R.id.chatConnectionText);
        chatConnections.setVisibility(View.GONE);
        chatConnectionText.setVisibility(View.GONE);

        txtSearchTags.setText("");

        // Runs a first search with the empty text just set, so the list fills before any typing.
        searchTagsList();

        txtSearchTags.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Debounce: the pending search is cancelled and a new one is scheduled, so a search
            // only runs once typing pauses.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                stopTask();
                doTimerTask();

            }

        });

        tagsListLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                final ImageView tickIcon = (ImageView) view.findViewById(R.id.imgTagSelected);
                final SuggestionResultSearchOfFriends item = (SuggestionResultSearchOfFriends) parent.getItemAtPosition(position);
                SuggestionResultSearchOfFriends friend;

                // A visible tick means the row is already selected, so this tap deselects it.
                if (tickIcon.getVisibility() != View.GONE) {
                    boolean isOwnerNew = false;
                    // Reference comparison: the item counts as newly added only if this same
                    // object is in newTaglistTagsItems.
                    for (SuggestionResultSearchOfFriends user : newTaglistTagsItems) {
                        friend = (SuggestionResultSearchOfFriends) parent.getItemAtPosition(position);
                        if (friend == user) {
                            isOwnerNew = true;
                        }
                    }

                    friend = (SuggestionResultSearchOfFriends) parent.getItemAtPosition(position);
                    // Matches by id and removes the chip at the same index i, which works because
                    // chips are appended to flow in the same order as items are appended to
                    // taglistTagsItems.
                    for (int i = 0; i < taglistTagsItems.size(); i++) {
                        if (taglistTagsItems.get(i).id.equals(friend.id)) {
                            if (isOwnerNew) {
                                newTaglistTagsItems.remove(taglistTagsItems.get(i));
                            }
                            taglistTagsItems.remove(taglistTagsItems.get(i));
                            tickIcon.setVisibility(View.GONE);
                            view.setBackgroundColor(Color.TRANSPARENT);
                            flow.removeViewAt(i);
                            SetScrollView(false);
                            return;
                        }
                    }
                    // Reached when no selected item has this id, and the row is left unchanged.
                    return;
                }

                taglistTagsItems.add((SuggestionResultSearchOfFriends) parent.getItemAtPosition(position));
                newTaglistTagsItems.add((SuggestionResultSearchOfFriends) parent.getItemAtPosition(position));
                tickIcon.setVisibility(View.VISIBLE);
                view.setBackgroundColor(context.getResources().getColor(R.color.xlight_blue));

                final TextView tagView = new TextView(context);
                tagView.setTextAppearance(context, android.R.style.TextAppearance_Small);
                tagView.setTextColor(context.getResources().getColor(R.color.white));
                tagView.setSingleLine(true);
                tagView.setEllipsize(TextUtils.TruncateAt.END);

                tagView.setText(Html.fromHtml(item.FullName));

                // The chip id encodes the kind. A nonzero user id is used as it is; otherwise a
                // company id is multiplied by -2 and a product id by -3. For example, company 7
                // gives -14 and product 7 gives -21. When all three ids are zero, no id is set
                // here.
                if (!Integer.toString(item.IdUser).equals("0")) {
                    tagView.setBackgroundResource(R.drawable.tags_blue);
                    tagView.setId(item.IdUser);

                } else if (!Integer.toString(item.IdCompany).equals("0")) {
                    tagView.setBackgroundResource(R.drawable.tags_blue);
                    tagView.setId(item.IdCompany * -2);

                } else if (!Integer.toString(item.IdProduct).equals("0")) {
                    tagView.setBackgroundResource(R.drawable.tags_blue);
                    tagView.setId(item.IdProduct * -3);

                }

                flow.addView(tagView);

                // Passing true applies the lower 220 px threshold used after a chip is added.
                SetScrollView(true);

            }
        });

        // Runs once after the first layout, when heights are known: the calls with false and then
        // true apply both thresholds, and the listener then removes itself.
        final ViewTreeObserver vto = flow.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                SetScrollView(false);
                SetScrollView(true);

                ViewTreeObserver obs = flow.getViewTreeObserver();

                // removeOnGlobalLayoutListener exists only from API level 16; older platforms
                // throw NoSuchMethodError and use the older method name instead.
                try {
                    obs.removeOnGlobalLayoutListener(this);
                } catch (NoSuchMethodError e) {
                    obs.removeGlobalOnLayoutListener(this);
                }

            }
        });

        // The window is added through the handler, so this happens on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {

                windowManager.addView(addPeopleLayout, addPeopleParams);

            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pending search and the timer are stopped before the window is removed, so no
                // search fires into a detached view.
                stopTask();
                searchTimer.cancel();

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        windowManager.removeView(addPeopleLayout);

                    }
                });

            }
        });

    }

    private void searchTagsList() {

        // The request runs off the main thread, and onPostExecute applies the result on the main
        // thread.
        AsyncTask<String, Void, ElementTags> searchTagsTask = new AsyncTask<String, Void, ElementTags>() {
            @Override
            protected ElementTags doInBackground(String... params) {
                ServiceCalls sc = RestAPIFactory
                        .getRestService();

                Map<String, String> ops = new LinkedHashMap<String, String>();
                ops.put("pointedGuid", globApp.getPointedGuid().toString());
                ops.put("pointedInt", globApp.getPointedId().toString());
                ops.put("pointedType", "0");
                // The search text becomes the whereClause, and results are requested as page 1
                // from offset 0, with up to 1000 entries.
                ops.put("whereClause", params[0]);
                ops.put("queryKey", "Users");
                ops.put("ticket", globApp.getTicket());
                ops.put("solAnl", "");
                ops.put("solGeo", "");
                ops.put("returnProfileInfo", "true");
                ops.put("page", "1");
                ops.put("start", "0");
                ops.put("limit", "1000");


                // Stays null when the call throws RetrofitError; onPostExecute then fails on the
                // null, and its catch prints the trace.
                ElementTags tags = null;

                try {

                    tags = sc.GetTagsContactList(ops);

                } catch (RetrofitError e) {
                    // network errors carry no response
                    if (e.getResponse() != null) {
                        e.getResponse().getStatus();
                    }
                }

                return tags;
            }

            protected void onPostExecute(ElementTags responseTags) {

                try {

                    progressBarTagsList.setVisibility(View.GONE);

                    // A fresh adapter is given the current selections through setlistTagged before
                    // the results are copied in.
                    tagAdapter = new TagingListAdapter(context);
                    tagAdapter.setlistTagged(taglistTagsItems);

                    // Each item's kind is taken from its first nonzero id: 1 for a user, 2 for a
                    // company, 3 for a product. The first item of each run of one kind gets
                    // Selected set to "true". For example, kinds 1,1,2,2,1 mark the first, third
                    // and fifth items. An item with all ids zero keeps the previous kind.
                    int lastType = 0;
                    int currentType = 0;

                    ArrayList<SuggestionResultSearchOfFriends> TagsItems = new ArrayList<SuggestionResultSearchOfFriends>();

                    for(int i = 0; i < responseTags.getListTagsForUser().size(); i++)
                    {

                        SuggestionResultSearchOfFriends item = responseTags.getListTagsForUser().get(i);

                        if(!Integer.toString(item.IdUser).equals("0"))
                        {
                            currentType = 1;

                        }else if(!Integer.toString(item.IdCompany).equals("0"))
                        {
                            currentType = 2;

                        }else if(!Integer.toString(item.IdProduct).equals("0"))
                        {
                            currentType = 3;

                        }

                        if(currentType != lastType)
                        {
                            item.Selected = "true";
                            lastType = currentType;
                        }


                        TagsItems.add(item);

                    }

                    tagAdapter.addAll(TagsItems);
                    tagsListLV.setAdapter(tagAdapter);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        // The current search text is the only parameter and arrives as params[0].
        searchTagsTask.execute(new String[] {txtSearchTags.getText()
                .toString() });

    }

    /**
     * Caps the chip area at 324 px once its content grows past a threshold, and otherwise lets it
     * wrap: 220 px when selected is true, 325 px when false. For example, content 250 px tall
     * gives 324 after a selection but wrap content after a removal. It always ends by scrolling
     * down.
     */
    public void SetScrollView(Boolean selected){
        if (selected) {
            if (scrollTagsLinear.getHeight() > 220) {
                scrollTags.getLayoutParams().height = 324;
            }
            else
            {
                scrollTags.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
        }else {
            if (scrollTagsLinear.getHeight() > 325) {
                scrollTags.getLayoutParams().height = 324;
            }
            else
            {
                scrollTags.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
        }

        scrollDown();

    }

    void scrollDown() {

        // The 200 ms wait on a separate thread lets the new height take effect before the scroll
        // is posted back to the handler.
        Thread scrollThread = new Thread() {

            @Override
            public void run() {

                try {

                    sleep(200);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            scrollTags.fullScroll(View.FOCUS_DOWN);

                        }

                    });

                } catch (Exception e) {

                    e.printStackTrace();

                }

            }

        };
        scrollThread.start();

    }

    public void doTimerTask(){

        // First runs 1000 ms after scheduling. The posted runnable searches and then cancels the
        // task, so the 3000 ms period normally never repeats.
        searchTimerTask = new TimerTask() {

            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        searchTagsList();
                        searchTimerTask.cancel();
                    }
                });
            }

        };
        searchTimer.schedule(searchTimerTask, 1000, 3000);
    }

    public void stopTask(){
        // Does nothing before the first schedule; cancelling a task that has already run or been
        // cancelled has no further effect.
        if (searchTimerTask != null){
            searchTimerTask.cancel();
        }
    }

}
