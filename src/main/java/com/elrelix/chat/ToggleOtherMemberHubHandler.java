/*
 * Applies a request from the call initiator to turn this user's own audio or video on or off
 * during a call. A request that arrives outside a call is ignored. Otherwise a handler task
 * enables or disables the first local track and shows a toast. For audio it also restyles the mute
 * button and replaces its click listener, so the button's behaviour follows the last request
 * received.
 */
package com.elrelix.chat;

import android.util.Log;
import android.widget.ImageButton;
import android.widget.Toast;

import com.elrelix.chat.models.ToggleOtherStreamView;
import com.elrelix.solaboratechat.R;

class ToggleOtherMemberHubHandler {
    final MelrerioChatService service;


    ToggleOtherMemberHubHandler(MelrerioChatService service) {
        this.service = service;
    }

    public void ToggleOtherMember(ToggleOtherStreamView streamView)
    {
        Log.d("Socket","receive ToggleOtherMember");
        Log.d("Socket","toggleOtherMember typeOfStream "+ streamView.TypeOfStream);
        Log.d("Socket","toggleOtherMember turnon "+ streamView.TurnOn);
        Log.d("Socket","receive ToggleOtherMember");
        if(service.isInCall) {
            service.handler.post(() -> {
                // TypeOfStream 1 selects audio; every other value falls through to video.
                if(streamView.TypeOfStream==1)
                {
                    // Only the first audio track is toggled; get(0) throws if the list is empty.
                    service.mediaStream.audioTracks.get(0).setEnabled(streamView.TurnOn);

                    if (streamView.TurnOn) {

                        Toast.makeText(service.context, "Call initiator enabled your audio.", Toast.LENGTH_LONG).show();
                        ((ImageButton) service.outgoingCall.findViewById(R.id.button_mute)).setImageResource(R.drawable.ic_microphone_active);
                        service.outgoingCall.findViewById(R.id.button_mute).setSelected(true);

                        // When audio is allowed, a tap toggles the system microphone mute through
                        // AudioManager, separately from the track's enabled flag set above.
                        service.outgoingCall.findViewById(R.id.button_mute).setOnClickListener(v -> {


                            // Muting shows ic_microphone_active with the button selected; unmuting
                            // shows ic_microphone, unselected, matching the look set when audio is
                            // re-enabled.
                            if (service.audioManager.isMicrophoneMute()) {

                                service.audioManager.setMicrophoneMute(false);
                                ((ImageButton) service.outgoingCall.findViewById(R.id.button_mute)).setImageResource(R.drawable.ic_microphone);
                                service.outgoingCall.findViewById(R.id.button_mute).setSelected(false);

                            } else {

                                service.audioManager.setMicrophoneMute(true);
                                ((ImageButton) service.outgoingCall.findViewById(R.id.button_mute)).setImageResource(R.drawable.ic_microphone_active);
                                service.outgoingCall.findViewById(R.id.button_mute).setSelected(true);


                            }
                        });

                    } else {

                        Toast.makeText(service.context, "Call initiator disabled your audio, only he can enable it.", Toast.LENGTH_LONG).show();
                        ((ImageButton) service.outgoingCall.findViewById(R.id.button_mute)).setImageResource(R.drawable.ic_microphone);
                        service.outgoingCall.findViewById(R.id.button_mute).setSelected(false);

                        // While audio is disabled, a tap only repeats the toast and leaves the
                        // microphone unchanged, so the user cannot re-enable audio from here.
                        service.outgoingCall.findViewById(R.id.button_mute).setOnClickListener(v -> {

                            Toast.makeText(service.context, "Call initiator disabled your audio, only he can enable it.", Toast.LENGTH_LONG).show();
                        });

                    }
                }
                else {
                        // Video changes only the first video track and shows a toast; the mute
                        // button and its listener stay as they were.
                        service.mediaStream.videoTracks.get(0).setEnabled(streamView.TurnOn);
                        if (streamView.TurnOn) {
                            Toast.makeText(service.context, "Call initiator enabled your video.", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(service.context, "Call initiator disabled your video, only he can enable it.", Toast.LENGTH_LONG).show();
                        }
                    }
            });
        }

    }
}
