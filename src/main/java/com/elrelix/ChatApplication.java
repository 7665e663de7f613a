/*
 * Holds app-wide session state: the logged user, auth ticket, device ids, the chat user and the
 * "pointed" identity the user is acting as. Each value sits in a field that a getter fills lazily
 * from the "Melrerio" SharedPreferences or the DatabaseHelper cache the first time it finds it
 * empty, and setters write both the field and the store. onCreate must run before any getter that
 * falls back to preferences, because it opens them, loads chat settings, configures the global
 * ImageLoader and then publishes the static instance. The pointed getters resolve one identity
 * from the logged user's PointedObjectInfo in a fixed order of user, company, product, event and
 * community, and most of them let a pointedShortInfo override win first.
 */
package com.elrelix;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Messenger;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LimitedAgeMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.interfaces.ChatHelperListener;
import com.elrelix.interfaces.LiveBInterface;
import com.elrelix.interfaces.OpenActivity;
import com.elrelix.models.ChatSettingsModel;
import com.elrelix.models.userinfo.PointedObjectInfo;
import com.elrelix.models.userinfo.PointedShortInfo;
import com.elrelix.models.userinfo.UserLoggedInfo;
import com.elrelix.sqllite.helpers.DatabaseHelper;
import com.elrelix.sqllite.model.CacheItem;

import java.io.File;
import java.util.UUID;

import microsoft.aspnet.signalr.client.ConnectionState;

/**
 * Abstract base Application that keeps session state in memory and persists it in the private
 * "Melrerio" preferences. Subclasses supply login handling, service binding and chat analytics.
 */
public abstract class ChatApplication extends Application {

    /**
     * Assigned only at the end of onCreate, so getInstance returns null if it is called before the
     * Application has been created.
     */
    protected static ChatApplication instance;
    /**
     * Backing store for every persisted session value. It is null until onCreate runs, so each
     * getter that falls back to preferences depends on onCreate having run.
     */
    protected SharedPreferences sharedPref;
    /**
     * In-memory copy of the logged user. getUserLoggedInfo refills it from the "userLoggedInfo"
     * JSON preference when it is null.
     */
    protected UserLoggedInfo userLoggedInfo;
    /**
     * Cached chat user. setMyChatUser writes it through to DatabaseHelper under the key
     * "myChatUser", and getMyChatUser reads it back from there when the field is null.
     */
    protected ChatUserViewModel myChatUser;
    protected ChatSettingsModel chatSettings;
    /**
     * Auth ticket, loaded lazily from the "ticket" preference by getTicket.
     */
    protected String ticket;
    /**
     * This class never reads the login flag from preferences. It changes only through subclass
     * code such as setLogin, which setUserLoggedInfo calls with true or false.
     */
    protected boolean login;
    protected ChatHelperListener chatHelperListener;
    protected ConnectionState chatConnectionState;
    /**
     * The Handler is created with the Application object, so it uses the Looper of the thread that
     * builds the Application. getMessenger hands this Messenger out.
     */
    protected final Messenger mMessenger = new Messenger(new Handler());
    protected boolean mIsBound;
    /**
     * Nothing in this class assigns this field, so getService returns null unless a subclass sets
     * it.
     */
    protected Messenger mService;

    /**
     * An empty string means "not loaded yet": getUniqueDeviceId treats "" as missing and falls
     * through to preferences or ANDROID_ID.
     */
    protected String uniqueDeviceId = "";
    /**
     * Optional override of the pointed identity. When it is non-null, it wins in
     * getPointedFullName, getPointedPicture, getPointedGuid and getPointedType. getPointedId,
     * getPointedCoverPicture and getPointedObjectInfo ignore it.
     */
    protected PointedShortInfo pointedShortInfo = null;
    public LiveBInterface liveBInterface;
    protected OpenActivity openActivity;
    protected boolean refreshChatListOnResume = false;
    private boolean isTV = false;
    private boolean isInternalBrowserOpen = false;
    /**
     * Null means not yet loaded; getTvDeviceId fills it from the "TvDeviceId" preference.
     */
    private Integer deviceId = null;

    @Override
    public void onCreate() {
        super.onCreate();

        sharedPref = getSharedPreferences("Melrerio", MODE_PRIVATE);
        // Settings are stored as Gson JSON. When the key is absent, a fresh default
        // ChatSettingsModel is used instead of leaving the field unset.
        if (sharedPref.contains("ChatSettingsModel")) {
            chatSettings = new Gson().fromJson(sharedPref.getString("ChatSettingsModel", ""), ChatSettingsModel.class);
        } else {
            chatSettings = new ChatSettingsModel();
        }
        // ImageLoader is a process-wide singleton, so it is configured once here before any screen
        // asks it for images.
        initImageLoader();
        // Published last, after preferences and the image loader are ready.
        instance = this;
    }


    /**
     * Any exception from getPackageInfo, including the not-found case for a missing package, is
     * reported as not installed.
     */
    public boolean isPackageInstalled(String packagename, Context context) {
        boolean isInstalled;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (Exception e) {
            isInstalled = false;
        }
        return isInstalled;
    }


    public Messenger getMessenger() {
        return mMessenger;
    }

    public Messenger getService() {
        return mService;
    }


    private void initImageLoader() {
        // Defaults for every display request: wait 500 ms before loading, cache in memory and on
        // disk, clear the target view first, and scale exactly to the view. Images are decoded as
        // RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .delayBeforeLoading(500)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .postProcessor(null)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        File cacheDir = StorageUtils.getCacheDirectory(getBaseContext());

        // disk and memory caches expire after one day
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .diskCache(new LimitedAgeDiscCache(cacheDir, 86400L))
                .diskCacheSize(52428800)
                .diskCacheFileCount(500)
                .memoryCache(new LimitedAgeMemoryCache(new LruMemoryCache(10485760), 86400L))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();


        // Applies the configuration built above. The disk cache is capped at 52428800 bytes (50 ×
        // 1024 × 1024) and 500 files, and memory uses a 10 MiB LRU (10485760 bytes). Workers run
        // at priority 3 (NORM_PRIORITY 5 minus 2). The queue is LIFO, so the most recently
        // requested image loads first.
        ImageLoader.getInstance().init(config);
        // Turns off the image library's own logging.
        L.writeLogs(false);
    }


    /**
     * Returns the cached object if there is one. Otherwise it decodes the stored JSON and passes
     * it through setUserLoggedInfo, so a plain read also calls setLogin(true), stamps the current
     * version code and rewrites the preference. Returns null when neither memory nor preferences
     * hold a user.
     */
    public UserLoggedInfo getUserLoggedInfo() {
        UserLoggedInfo uli = null;
        if (userLoggedInfo != null) {
            uli = userLoggedInfo;
        } else if (sharedPref.contains("userLoggedInfo")) {
            setUserLoggedInfo(new Gson().fromJson(sharedPref.getString("userLoggedInfo", null), UserLoggedInfo.class));
            uli = userLoggedInfo;
        }
        return uli;
    }


    public void setMyChatUser(ChatUserViewModel myChatUser) {
        this.myChatUser = myChatUser;
        // Writing through to the database cache lets getMyChatUser restore the user after a
        // process restart.
        DatabaseHelper.getInstance(this).setItem(new CacheItem("myChatUser", new Gson().toJson(myChatUser)));
    }

    /**
     * A non-null value counts as logged in: the method stamps the version, calls setLogin(true)
     * and stores the JSON. Null counts as logged out: it calls setLogin(false) and removes the
     * key. apply writes to disk asynchronously, while the in-memory field is updated at once.
     */
    public void setUserLoggedInfo(UserLoggedInfo userLoggedInfo) {
        final SharedPreferences.Editor edit = sharedPref.edit();
        this.userLoggedInfo = userLoggedInfo;
        if (this.userLoggedInfo != null) {
            // Runs on every set, including reloads from preferences, so the stored
            // melrerioVersionCode always ends up as the running app's version.
            this.userLoggedInfo.melrerioVersionCode = getApplicationVersionCode(getApplicationContext());
            setLogin(true);
            edit.putString("userLoggedInfo", new Gson().toJson(this.userLoggedInfo));
        } else {
            setLogin(false);
            edit.remove("userLoggedInfo");
        }
        edit.apply();
    }

    /**
     * Returns 0 when the lookup of this app's own package info throws.
     */
    public int getApplicationVersionCode(Context context) {

        PackageManager packageManager = context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception ignored) {
        }

        return versionCode;

    }


    /**
     * Returns null when no ticket was ever set. After the first preference read the value stays
     * cached in the field.
     */
    public String getTicket() {
        String t = null;
        if (ticket != null) {
            t = ticket;
        } else if (sharedPref.contains("ticket")) {
            ticket = sharedPref.getString("ticket", null);
            t = ticket;
        }
        return t;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
        SharedPreferences.Editor edit = sharedPref.edit();
        // Any old key is removed and committed before the new value is put. Both commits write
        // synchronously on the calling thread. Passing a null ticket to putString acts like
        // removing the key, so getTicket then returns null.
        if (sharedPref.contains("ticket")) {
            edit.remove("ticket");
            edit.commit();
        }
        edit.putString("ticket", this.ticket);
        edit.commit();
    }

    /**
     * Reflects only the in-memory flag, so after a restart it stays false until something triggers
     * setLogin, for example getUserLoggedInfo reloading a stored user.
     */
    public boolean isLogin() {
        return login;
    }

    /**
     * setUserLoggedInfo calls this with true for a non-null user and false for null.
     * Implementations are expected to keep the login field in step.
     */
    public abstract void setLogin(boolean login);

    public abstract void doBindService();

    public abstract void GAChat(String safeCategory, String newMessage, String safeAction);

    public ChatHelperListener getChatHelperListener() {
        return this.chatHelperListener;
    }

    public void setChatHelperListener(ChatHelperListener chatHelperListener) {
        this.chatHelperListener = chatHelperListener;
    }

    public ConnectionState getChatConnectionState() {
        return this.chatConnectionState;
    }

    public void setChatConnectionState(ConnectionState state) {
        this.chatConnectionState = state;
    }

    public boolean isInternalBrowserOpen(){
        return this.isInternalBrowserOpen;
    }

    public void setInternalBrowserOpen(boolean internalBrowserOpen){
        this.isInternalBrowserOpen = internalBrowserOpen;
    }

    /**
     * Lookup order is memory, then preferences, then ANDROID_ID. For example, on first launch the
     * field is "" and the preference is missing, so ANDROID_ID is read and saved. On the next
     * launch the field is "" again, the preference exists, and the saved id is returned without
     * reading ANDROID_ID. The id therefore stays stable as long as the app's data is kept.
     */
    public String getUniqueDeviceId() {
        if (!"".equals(uniqueDeviceId)) {
            return uniqueDeviceId;
        } else if (sharedPref.contains("uniqueDeviceId")) {
            uniqueDeviceId = sharedPref.getString("uniqueDeviceId", null);
            return uniqueDeviceId;
        } else {
            uniqueDeviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            // When ANDROID_ID is missing or the fifteen-zero string, a random UUID is used instead
            // and saved like any other id.
            if (uniqueDeviceId == null || uniqueDeviceId.equals("000000000000000")) {
                uniqueDeviceId = UUID.randomUUID().toString();
            }
            // Persists the value through the setter so later launches take the preference branch.
            setUniqueDeviceId(uniqueDeviceId);
            return uniqueDeviceId;
        }
    }


    /**
     * Overwrites the stored id and commits synchronously. Later getUniqueDeviceId calls return
     * this value until it is replaced.
     */
    public void setUniqueDeviceId(String _uniqueDeviceId) {
        uniqueDeviceId = _uniqueDeviceId;
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString("uniqueDeviceId", uniqueDeviceId);
        edit.commit();
    }

    /**
     * Uses -1 when no user is in memory. Unlike the other getters, it does not reload from
     * preferences, so it returns -1 until getUserLoggedInfo or setUserLoggedInfo has filled the
     * field.
     */
    public int getLoggedUserId() {
        return (userLoggedInfo == null) ? -1 : userLoggedInfo.Id;
    }

    public void setRefreshChatListOnResume(boolean refreshChatListOnResume) {
        this.refreshChatListOnResume = refreshChatListOnResume;
    }

    public boolean getIsTV() {
        return isTV;
    }

    public void setIsTV(boolean _isTV) {
        isTV = _isTV;
    }

    /**
     * Returns null when no id was ever stored. The default 0 is never returned, because the key is
     * checked with contains first.
     */
    public Integer getTvDeviceId() {
        if (deviceId != null) {
            return deviceId;
        } else if (sharedPref.contains("TvDeviceId")) {
            deviceId = sharedPref.getInt("TvDeviceId", 0);
        }
        return deviceId;
    }

    /**
     * Stored as an int under "TvDeviceId" for getTvDeviceId to read back. Like setTicket, it
     * removes and commits any old value before writing the new one.
     */
    public void setDeviceId(Integer _deviceId) {
        deviceId = _deviceId;
        SharedPreferences.Editor edit = sharedPref.edit();
        if (sharedPref.contains("TvDeviceId")) {
            edit.remove("TvDeviceId");
            edit.commit();
        }
        edit.putInt("TvDeviceId", deviceId);
        edit.commit();
    }

    public OpenActivity getOpenActivity() {
        return openActivity;
    }

    /**
     * Calls placed from the app always go through CallService (CallInteractor posts its call
     * events there), so the call manager is always in use.
     */
    public boolean getUseCallManager() {
        return true;
    }

    /**
     * Ignores pointedShortInfo and reloads the user from preferences if needed. The ternary
     * reduces to the user's PointedObjectInfo, or null when there is no user.
     */
    public PointedObjectInfo getPointedObjectInfo() {
        if (userLoggedInfo == null) {
            userLoggedInfo = getUserLoggedInfo();
        }
        return (userLoggedInfo == null || userLoggedInfo.PointedObjectInfo == null) ? null : userLoggedInfo.PointedObjectInfo;
    }

    /**
     * Names pass through Html.fromHtml, so a stored company name "A &amp; B" comes back as "A &
     * B". Only the user and product branches check their name for null; a pointed user with a null
     * FullName falls through to the company, product, event and community checks. Returns null
     * when there is no user or none of the five pointed objects is set.
     */
    public String getPointedFullName() {
        if (pointedShortInfo != null) {
            return Html.fromHtml(pointedShortInfo.FullName).toString();
        } else {
            if (userLoggedInfo == null) {
                userLoggedInfo = getUserLoggedInfo();
            }
            if (userLoggedInfo != null) {
                if (userLoggedInfo.PointedObjectInfo == null) {
                    return Html.fromHtml(userLoggedInfo.FullName).toString();
                } else if ((userLoggedInfo.PointedObjectInfo.PointedUserInfo != null) && (userLoggedInfo.PointedObjectInfo.PointedUserInfo.FullName != null)) {
                    return Html.fromHtml(userLoggedInfo.PointedObjectInfo.PointedUserInfo.FullName).toString();
                } else if (userLoggedInfo.PointedObjectInfo.PointedCompanyInfo != null) {
                    return Html.fromHtml(userLoggedInfo.PointedObjectInfo.PointedCompanyInfo.CompanyName).toString();
                } else if ((userLoggedInfo.PointedObjectInfo.PointedProductInfo != null) && (userLoggedInfo.PointedObjectInfo.PointedProductInfo.ProductName != null)) {
                    return Html.fromHtml(userLoggedInfo.PointedObjectInfo.PointedProductInfo.ProductName).toString();
                } else if (userLoggedInfo.PointedObjectInfo.PointedEventInfo != null) {
                    return Html.fromHtml(userLoggedInfo.PointedObjectInfo.PointedEventInfo.EventTitle).toString();
                } else if (userLoggedInfo.PointedObjectInfo.PointedCommunityInfo != null) {
                    return Html.fromHtml(userLoggedInfo.PointedObjectInfo.PointedCommunityInfo.CommunityName).toString();
                }
            }
        }
        return null;
    }

    /**
     * Same priority as getPointedFullName, but it tests only that each object exists, not that its
     * picture is set. Picture strings are returned unchanged, without HTML decoding.
     */
    public String getPointedPicture() {
        if (pointedShortInfo != null) {
            return pointedShortInfo.Picture;
        } else {
            if (userLoggedInfo == null) {
                userLoggedInfo = getUserLoggedInfo();
            }
            if (userLoggedInfo != null) {
                if (userLoggedInfo.PointedObjectInfo == null) {
                    return userLoggedInfo.ProfilePicture;
                } else if (userLoggedInfo.PointedObjectInfo.PointedUserInfo != null) {
                    return userLoggedInfo.PointedObjectInfo.PointedUserInfo.ProfilePicture;
                } else if (userLoggedInfo.PointedObjectInfo.PointedCompanyInfo != null) {
                    return userLoggedInfo.PointedObjectInfo.PointedCompanyInfo.CompanyPhoto;
                } else if (userLoggedInfo.PointedObjectInfo.PointedProductInfo != null) {
                    return userLoggedInfo.PointedObjectInfo.PointedProductInfo.ProductPicture;
                } else if (userLoggedInfo.PointedObjectInfo.PointedEventInfo != null) {
                    return userLoggedInfo.PointedObjectInfo.PointedEventInfo.EventPicture;
                } else if (userLoggedInfo.PointedObjectInfo.PointedCommunityInfo != null) {
                    return userLoggedInfo.PointedObjectInfo.PointedCommunityInfo.CommunityProfilePicture;
                }
            }
        }
        return null;
    }

    /**
     * Does not consult pointedShortInfo. Returns "" when the user points at nothing, but null when
     * there is no user or none of the five objects is set, so callers may see either value for "no
     * cover".
     */
    public String getPointedCoverPicture() {
        if (userLoggedInfo == null) {
            userLoggedInfo = getUserLoggedInfo();
        }
        if (userLoggedInfo != null) {
            if (userLoggedInfo.PointedObjectInfo == null) {
                return "";
            } else if (userLoggedInfo.PointedObjectInfo.PointedUserInfo != null) {
                return userLoggedInfo.PointedObjectInfo.PointedUserInfo.CoverImage;
            } else if (userLoggedInfo.PointedObjectInfo.PointedCompanyInfo != null) {
                return userLoggedInfo.PointedObjectInfo.PointedCompanyInfo.CoverImage;
            } else if (userLoggedInfo.PointedObjectInfo.PointedProductInfo != null) {
                return userLoggedInfo.PointedObjectInfo.PointedProductInfo.CoverImage;
            } else if (userLoggedInfo.PointedObjectInfo.PointedEventInfo != null) {
                return userLoggedInfo.PointedObjectInfo.PointedEventInfo.CoverImage;
            } else if (userLoggedInfo.PointedObjectInfo.PointedCommunityInfo != null) {
                return userLoggedInfo.PointedObjectInfo.PointedCommunityInfo.CoverImage;
            }
        }
        return null;
    }

    /**
     * Same priority as getPointedPicture. With no PointedObjectInfo it returns the logged user's
     * own GuidId, and it returns null only when there is no user or nothing matches.
     */
    public UUID getPointedGuid() {
        if (pointedShortInfo != null) {
            return pointedShortInfo.GuidId;
        } else {
            if (userLoggedInfo == null) {
                userLoggedInfo = getUserLoggedInfo();
            }
            if (userLoggedInfo != null) {
                if (userLoggedInfo.PointedObjectInfo == null) {
                    return userLoggedInfo.GuidId;
                } else if (userLoggedInfo.PointedObjectInfo.PointedUserInfo != null) {
                    return userLoggedInfo.PointedObjectInfo.PointedUserInfo.GuidId;
                } else if (userLoggedInfo.PointedObjectInfo.PointedCompanyInfo != null) {
                    return userLoggedInfo.PointedObjectInfo.PointedCompanyInfo.GuidId;
                } else if (userLoggedInfo.PointedObjectInfo.PointedProductInfo != null) {
                    return userLoggedInfo.PointedObjectInfo.PointedProductInfo.GuidId;
                } else if (userLoggedInfo.PointedObjectInfo.PointedEventInfo != null) {
                    return userLoggedInfo.PointedObjectInfo.PointedEventInfo.GuidId;
                } else if (userLoggedInfo.PointedObjectInfo.PointedCommunityInfo != null) {
                    return userLoggedInfo.PointedObjectInfo.PointedCommunityInfo.GuidId;
                }
            }
        }
        return null;
    }

    /**
     * Does not consult pointedShortInfo, so while an override is active this id can belong to a
     * different object than getPointedGuid returns. The int Id is boxed, and null means no user or
     * no match.
     */
    public Integer getPointedId() {
        if (userLoggedInfo == null) {
            userLoggedInfo = getUserLoggedInfo();
        }
        if (userLoggedInfo != null) {
            if (userLoggedInfo.PointedObjectInfo == null) {
                return userLoggedInfo.Id;
            } else if (userLoggedInfo.PointedObjectInfo.PointedUserInfo != null) {
                return userLoggedInfo.PointedObjectInfo.PointedUserInfo.Id;
            } else if (userLoggedInfo.PointedObjectInfo.PointedCompanyInfo != null) {
                return userLoggedInfo.PointedObjectInfo.PointedCompanyInfo.Id;
            } else if (userLoggedInfo.PointedObjectInfo.PointedProductInfo != null) {
                return userLoggedInfo.PointedObjectInfo.PointedProductInfo.Id;
            } else if (userLoggedInfo.PointedObjectInfo.PointedEventInfo != null) {
                return userLoggedInfo.PointedObjectInfo.PointedEventInfo.Id;
            } else if (userLoggedInfo.PointedObjectInfo.PointedCommunityInfo != null) {
                return userLoggedInfo.PointedObjectInfo.PointedCommunityInfo.Id;
            }
        }
        return null;
    }

    /**
     * Type codes are 1 for the user or self, 2 company, 3 product, 4 event and 5 community. An
     * override's Type is returned unchanged. For example, a PointedObjectInfo holding only
     * PointedEventInfo yields 4, and with no user at all the result is 1.
     */
    public int getPointedType() {
        if (pointedShortInfo != null) {
            return pointedShortInfo.Type;
        } else {
            if (userLoggedInfo == null) {
                userLoggedInfo = getUserLoggedInfo();
            }
            if (userLoggedInfo != null) {
                if (userLoggedInfo.PointedObjectInfo == null) {
                    //do nothing, return default value 1
                } else if (userLoggedInfo.PointedObjectInfo.PointedUserInfo != null) {
                    //user, return default value 1
                } else if (userLoggedInfo.PointedObjectInfo.PointedCompanyInfo != null) {
                    return 2;
                } else if (userLoggedInfo.PointedObjectInfo.PointedProductInfo != null) {
                    return 3;
                } else if (userLoggedInfo.PointedObjectInfo.PointedEventInfo != null) {
                    return 4;
                } else if (userLoggedInfo.PointedObjectInfo.PointedCommunityInfo != null) {
                    return 5;
                }
            }
            return 1;
        }
    }

    /**
     * Replaces any earlier override with a new object. It stays in effect until
     * resetPointedShortInfo clears it.
     */
    public void setPointedShortInfo(int type, UUID guidId, String picture, String fullName) {
        pointedShortInfo = new PointedShortInfo();
        pointedShortInfo.Type = type;
        pointedShortInfo.GuidId = guidId;
        pointedShortInfo.Picture = picture;
        pointedShortInfo.FullName = fullName;
    }

    public void resetPointedShortInfo() {
        // Clearing the override makes the pointed getters resolve from userLoggedInfo again.
        pointedShortInfo = null;
    }

    /**
     * Changes only the type of the pointedShortInfo override. Without an override the type keeps
     * coming from the pointed object.
     */
    public void setPointedType(int type) {
        if (pointedShortInfo != null) {
            pointedShortInfo.Type = type;
        }
    }

    /**
     * Any exception from the cache lookup or the JSON parse is printed and null is returned.
     * Because the field stays null, the next call tries the database again.
     */
    @Nullable public ChatUserViewModel getMyChatUser() {
        if (myChatUser == null) {
            try {
                CacheItem cacheItem = DatabaseHelper.getInstance(this).getItem("myChatUser");
                myChatUser = new Gson().fromJson(cacheItem.getValue(), ChatUserViewModel.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return myChatUser;
    }


    /**
     * Returns the static reference set in onCreate, shared by every caller in the process.
     */
    @NonNull public static ChatApplication getInstance() {
        return instance;
    }


}
