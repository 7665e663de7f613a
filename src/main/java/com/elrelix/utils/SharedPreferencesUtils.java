package com.elrelix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrelix.ChatApplication;
import com.elrelix.chat.models.ChatNotificationsSettings;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.models.ChatListType;
import com.elrelix.models.HelloModel;
import com.elrelix.models.api_constants.ApiEnvironment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SharedPreferencesUtils {

    /**
     * Private file that holds every setting here except the API environment, which has its own
     * file.
     */
    public static SharedPreferences getSharedPreferences() {
        return ChatApplication.getInstance()
                .getSharedPreferences("Melrerio", Context.MODE_PRIVATE);
    }

    /**
     * Method used to store the information which relies if the user has gone through the onboarding process
     *
     * @param skipOnboardingProcess boolean value needed to know if the onboarding process has been done
     */
    public static void setShouldSkipOnboardingProcess(boolean skipOnboardingProcess) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean("skipOnboardingProcess", skipOnboardingProcess);
        editor.apply();
    }

    /**
     * Method used to return a boolean value needed to know if the user has completed the onboarding process
     *
     * @return A boolean value
     */
    public static boolean shouldSkipOnboardingProcess() {
        // Defaults to true, so onboarding is skipped unless false was stored.
        return getSharedPreferences().getBoolean("skipOnboardingProcess", true);
    }

    public static void setOnboardingFlagSentToServer(boolean onboardingFlagSentToServer) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean("onboardingFlagSentToServer", onboardingFlagSentToServer);
        editor.apply();
    }

    public static boolean shouldSendOnboardingFlagToServer() {
        // Inverted: returns true until the sent flag has been stored as true.
        return !getSharedPreferences().getBoolean("onboardingFlagSentToServer", false);
    }

    public static int getCurrentPage(ChatListType chatListType) {
        // Keys use the enum constant name, so renaming a ChatListType constant loses its stored
        // page. With nothing stored the page is 1.
        return getSharedPreferences().getInt("currentTabPage_" + chatListType.name(), 1);
    }

    public static void setCurrentPage(ChatListType chatListType,int curentPage) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt("currentTabPage_" + chatListType.name(), curentPage);
        editor.apply();
    }

    public static int getTotalPages(ChatListType chatListType)  {
        // Uses the same key scheme as the current page. With nothing stored there is one page.
        return getSharedPreferences().getInt("totalTabPages_" + chatListType.name(), 1);
    }

    public static void setTotalPages(ChatListType chatListType,int totalPages)  {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt("totalTabPages_" + chatListType.name(), totalPages);
        editor.apply();
    }

    public static void setNotificationOptions(Context context, ChatNotificationsSettings chatNotificationsSettings) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // Stored as JSON, so reading it back needs the same ChatNotificationsSettings field names.
        String jsonStringMyList = new Gson().toJson(chatNotificationsSettings);
        editor.putString("notificationOptions", jsonStringMyList);
        editor.apply();
    }

    public static ChatNotificationsSettings getNotificationOptions(Context context) {

        Gson gson = new Gson();
        String json = getSharedPreferences().getString("notificationOptions", "");
        // With nothing stored the JSON is empty and Gson returns null, so callers get null.
        return gson.fromJson(json, ChatNotificationsSettings.class);
    }

    public static void setApiEnvironment(@NonNull ApiEnvironment apiEnvironment) {
        // Kept in a separate file, so the environment is unaffected by changes to the main
        // preferences file.
        SharedPreferences.Editor editor = getApiEnvironmentSharedPrefs().edit();
        editor.putString("api_environment", apiEnvironment.name());
        editor.apply();
    }

    public static ApiEnvironment getApiEnvironment() {
        String apiEnvironmentName = getApiEnvironmentSharedPrefs().getString("api_environment", null);
        ApiEnvironment environment;
        try {
            // A missing name throws NullPointerException and an unknown one throws
            // IllegalArgumentException. Both fall back to PRODUCTION.
            environment = ApiEnvironment.valueOf(apiEnvironmentName);
        } catch (Exception e) {
            environment = ApiEnvironment.PRODUCTION;
        }
        return environment;
    }

    private static SharedPreferences getApiEnvironmentSharedPrefs() {
        return ChatApplication.getInstance().getSharedPreferences("MelrerioApiEnvironment", Context.MODE_PRIVATE);
    }

    public static void setLoggedUserId(int loggedUserId) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt("loggedUserId", loggedUserId);
        editor.apply();
    }

    /**
     * Value of the Authorization header of the REST calls: "Basic " followed by the ticket.
     */
    public static String getAuthenticationHeader() {
        return "Basic " + ChatApplication.getInstance().getTicket();
    }

    public static void setChatTotalUsersCount(int chatTotalUsersCount) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt("chatTotalUsersCount", chatTotalUsersCount);
        editor.apply();
    }

    public static void setRecentUsers(ArrayList<ChatUserViewModel> recentUsers) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // Stored as JSON, like the notification options.
        editor.putString("recentUsers", new Gson().toJson(recentUsers));
        editor.apply();
    }

    public static int getLoggedUserId() {
        // -1 means no id is stored. The id then comes from the application, and failing that from
        // the chat user.
        int userId = getSharedPreferences().getInt("loggedUserId", -1);

        if(userId == -1) {
            userId = ChatApplication.getInstance().getLoggedUserId() ;
        }

        if (userId == -1) {
            userId = ChatApplication.getInstance().getMyChatUser().UserId;
        }

        return userId;
    }

    /**
     * Replaces the whole stored list.
     */
    public static void saveHelloDevices(List<HelloModel> deviceModels) {
        getSharedPreferences()
                .edit()
                .putString("hello_devices_list", new Gson().toJson(deviceModels))
                .apply();
    }

    /**
     * Method used to add a hello device to the list of hello devices
     * If the model is already present in the list then it will be replaced by the new one
     * else the new hello device will be added to the list
     *
     * @param updatedHello hello model which will be updated in the list
     * @return true if the hello model was added as a new device, false if an existing one was replaced
     */
    public static boolean updateHelloDevice(HelloModel updatedHello) {
        List<HelloModel> helloDevices = getHelloDevices();
        boolean found = false;
        for (int i = 0; i < helloDevices.size(); i++) {
            HelloModel listHello = helloDevices.get(i);
            // Matching uses HelloModel.equals, and every match is replaced, not only the first.
            if (listHello.equals(updatedHello)) {
                helloDevices.set(i, updatedHello);
                found = true;
            }
        }
        if (found == false) {
            helloDevices.add(updatedHello);
        }
        saveHelloDevices(helloDevices);
        return !found;
    }

    public static List<HelloModel> getHelloDevices() {
        // Defaults to "[]" so a missing list parses to an empty, modifiable list instead of null.
        String deviceListJson = getSharedPreferences().getString("hello_devices_list", "[]");
        return new Gson().fromJson(deviceListJson, new TypeToken<List<HelloModel>>() {
        }.getType());
    }

    public static void deleteHelloDevice(int helloDeviceId) {
        List<HelloModel> helloDevices = getHelloDevices();
        Iterator<HelloModel> iterator = helloDevices.iterator();
        while (iterator.hasNext()) {
            HelloModel model = iterator.next();
            // Only the first device with this id is removed. The list is saved even when nothing
            // matched.
            if (model.getId() == helloDeviceId) {
                iterator.remove();
                break;
            }
        }
        saveHelloDevices(helloDevices);
    }
}
