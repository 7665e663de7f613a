package com.elrelix.chat;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.elrelix.ChatApplication;
import com.elrelix.chat.models.ChatTVCommands;
import com.elrelix.utils.DefaultChatListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The library running on a TV (setIsTV(true)) joins the hub as its owner's TV device, carries out the
 * commands the owner's phone sends it, and reports back through the hub. The owner's phone is a second hub
 * client played by the test; the TV's own screen (not part of this tree) is the listener that runs a command.
 * On the owner's phone, the library hands the TV the calls the phone asks it to place (the TV then a hub client).
 */
@RunWith(Host.class)
public class TvDeviceModeTest {

    private static final int TV_DEVICE_ID = 4711;

    @Test
    public void theTvCarriesOutItsOwnersCommandsAndAnswersThroughTheHub() throws Exception {
        ChatApplication tv = (ChatApplication) RuntimeEnvironment.getApplication();
        tv.setIsTV(true);
        tv.setDeviceId(TV_DEVICE_ID);
        List<String> done = new CopyOnWriteArrayList<>();
        tv.setChatHelperListener(new DefaultChatListener() {
            @Override
            public JsonElement executeCommand(ChatTVCommands command, JsonElement data) {
                done.add(command + " " + data);
                // the TV screen knows where it stands; other commands give no answer
                return command == ChatTVCommands.TVCOMMAND_GET_DEVICE_LOCATION
                        ? JsonParser.parseString("{\"latitude\":45.815,\"longitude\":15.9819,\"locationDesc\":\"Living room, Zagreb\"}") : null;
            }
        });
        String owner = StubApi.newAccount("Otto", "Owner");
        Session.signIn(owner, StubApi.PASSWORD);
        int ownerId = tv.getLoggedUserId();

        // the owner's phone on the hub
        HubConnection phone = new HubConnection("http://localhost:8085/", ownerId + "~phone-1", true, (message, level) -> { });
        HubProxy hub = phone.createHubProxy("solChat");
        List<String> reports = new CopyOnWriteArrayList<>();
        hub.subscribe(new Object() {
            @SuppressWarnings("unused")
            public void RecieveMessageFromTv(String command, String extra) {
                reports.add(command + " " + extra);
            }
        });
        phone.start().get(10, TimeUnit.SECONDS);
        // the owner's other TV on the hub
        HubConnection otherTv = new HubConnection("http://localhost:8085/", ownerId + "~tv-2", true, (message, level) -> { });
        HubProxy otherTvHub = otherTv.createHubProxy("solChat");
        List<String> otherTvDone = new CopyOnWriteArrayList<>();
        otherTvHub.subscribe(new Object() {
            @SuppressWarnings("unused")
            public void RecieveMessageFromOwnerTv(String command, String extra, String ownerConnectionId) {
                otherTvDone.add(command + " " + extra);
            }
        });
        otherTv.start().get(10, TimeUnit.SECONDS);
        try {
            hub.invoke("joinMobile", ownerId, null, 2, "phone-1").get(10, TimeUnit.SECONDS);
            otherTvHub.invoke("joinTVDevice", TV_DEVICE_ID + 1, null, 2, "tv-2").get(10, TimeUnit.SECONDS);

            // the owner asks where the TV is (again until the TV has joined): the TV's screen answers, the answer reaches the phone
            long[] next = {0};
            Wait.until("the location at the phone", () -> {
                if (reports.isEmpty() && System.currentTimeMillis() > next[0]) {
                    next[0] = System.currentTimeMillis() + 1000;
                    hub.invoke("sendMessageToAndroidTv", ChatTVCommands.TVCOMMAND_GET_DEVICE_LOCATION.name(), "", "phone-1", TV_DEVICE_ID, phone.getConnectionId());
                }
                return !reports.isEmpty();
            });
            assertEquals("TVCOMMAND_GET_DEVICE_LOCATION null", done.get(0));
            assertTrue(reports.get(0), reports.get(0).startsWith("TVCOMMAND_GET_DEVICE_LOCATION {"));
            assertTrue(reports.get(0), reports.get(0).contains("Living room, Zagreb"));

            // motion detection off: carried out, no answer of its own
            hub.invoke("sendMessageToAndroidTv", ChatTVCommands.TVCOMMAND_SET_MOVEMENT_DETECTION_STATE.name(), "false", "phone-1", TV_DEVICE_ID, phone.getConnectionId())
                    .get(10, TimeUnit.SECONDS);
            Wait.until("the command carried out", () -> done.contains("TVCOMMAND_SET_MOVEMENT_DETECTION_STATE false"));

            // a command for the other TV reaches that TV only
            hub.invoke("sendMessageToAndroidTv", ChatTVCommands.TVCOMMAND_SET_MOVEMENT_DETECTION_STATE.name(), "true", "phone-1", TV_DEVICE_ID + 1, phone.getConnectionId())
                    .get(10, TimeUnit.SECONDS);
            Wait.until("the other TV's command at the other TV", () -> !otherTvDone.isEmpty());
            assertEquals(List.of("TVCOMMAND_SET_MOVEMENT_DETECTION_STATE true"), otherTvDone);
            assertFalse(done.contains("TVCOMMAND_SET_MOVEMENT_DETECTION_STATE true"));

            // the TV's screen started a live stream: the service tells the owner (message 55)
            Message started = Message.obtain(null, 55);
            started.getData().putInt("idDevice", TV_DEVICE_ID);
            tv.getService().send(started);
            Wait.until("the live-started report at the phone", () -> reports.contains("TVCOMMAND_lIVE_STARTED " + TV_DEVICE_ID));
        } finally {
            otherTv.stop();
            phone.stop();
        }
    }

    @Test
    public void thePhoneHasItsTvCallAGroupWhoseLastMembersHaveNoJob() throws Exception {
        ChatApplication phone = (ChatApplication) RuntimeEnvironment.getApplication();
        String owner = StubApi.newAccount("Pia", "Phone");
        Session.signIn(owner, StubApi.PASSWORD);
        int ownerId = phone.getLoggedUserId();
        Wait.until("the phone on the hub", () -> phone.getMyChatUser() != null);

        // the owner's TV on the hub
        HubConnection tv = new HubConnection("http://localhost:8085/", ownerId + "~tv-1", true, (message, level) -> { });
        HubProxy tvHub = tv.createHubProxy("solChat");
        List<String> tvDone = new CopyOnWriteArrayList<>();
        tvHub.subscribe(new Object() {
            @SuppressWarnings("unused")
            public void RecieveMessageFromOwnerTv(String command, String extra, String ownerConnectionId) {
                tvDone.add(command + " " + extra);
            }
        });
        tv.start().get(10, TimeUnit.SECONDS);
        try {
            tvHub.invoke("joinTVDevice", TV_DEVICE_ID, null, 2, "tv-1").get(10, TimeUnit.SECONDS);

            // the phone asks its TV to call a group of three; only the first member has a job
            Message call = Message.obtain(null, MelrerioChatHelper.CALL_GROUP_FROM_DEVICE);
            String[] members = {UUID.randomUUID().toString(), UUID.randomUUID().toString(), UUID.randomUUID().toString()};
            call.getData().putInt("size", 3);
            call.getData().putString("groupId", UUID.randomUUID().toString());
            call.getData().putInt("callType", 1);
            call.getData().putString("name", "Team");
            call.getData().putInt("deviceid", TV_DEVICE_ID);
            call.getData().putString("profileIds", String.join(";", members));
            call.getData().putString("userIds", "7;8;9");
            call.getData().putString("images", "a.jpg;b.jpg;c.jpg");
            call.getData().putString("nameS", "Ann;Bo;Cy");
            call.getData().putString("jobS", "Dev;;");
            phone.getService().send(call);
            Wait.until("the call command at the TV", () -> tvDone.stream().anyMatch(c -> c.startsWith("TVCOMMAND_CALL ")));
            String command = tvDone.stream().filter(c -> c.startsWith("TVCOMMAND_CALL ")).findFirst().get();
            JsonObject params = JsonParser.parseString(command.substring("TVCOMMAND_CALL ".length())).getAsJsonObject();
            assertEquals(3, params.getAsJsonArray("offersLocal").size());
            assertEquals("Dev", params.getAsJsonArray("offersLocal").get(0).getAsJsonObject().get("userJob").getAsString());
            assertEquals("", params.getAsJsonArray("offersLocal").get(2).getAsJsonObject().get("userJob").getAsString());
            assertEquals("Cy", params.getAsJsonArray("members").get(2).getAsJsonObject().get("FullName").getAsString());
        } finally {
            tv.stop();
        }
    }
}
