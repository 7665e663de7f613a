// Part of the stand-in for the WebRTC native library (org.webrtc): writes and reads the SDP text
// this engine exchanges. Each m-section names its sending tracks in "a=msid:<stream> <track>"
// lines ("a=ssrc:<n> msid:<stream> <track>" is read too); "a=candidate:" lines are counted.
package org.webrtc;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Sdp {

    static final String SENDRECV = "sendrecv";
    static final String SENDONLY = "sendonly";
    static final String RECVONLY = "recvonly";
    static final String INACTIVE = "inactive";

    /** One m-section: its kind (audio, video, ...), mid, direction and sending tracks. */
    static final class Section {
        final String kind;
        String mid;
        String direction = SENDRECV;
        /** Pairs {stream label, track id}. */
        final Set<List<String>> msids = new LinkedHashSet<List<String>>();
        int candidates;

        Section(String kind, String mid) {
            this.kind = kind;
            this.mid = mid;
        }

        boolean sends() {
            return SENDRECV.equals(direction) || SENDONLY.equals(direction);
        }

        boolean receives() {
            return SENDRECV.equals(direction) || RECVONLY.equals(direction);
        }
    }

    private Sdp() {
    }

    static String direction(boolean send, boolean receive) {
        return send ? (receive ? SENDRECV : SENDONLY) : (receive ? RECVONLY : INACTIVE);
    }

    /**
     * Unknown lines are skipped and nothing is validated, where the WebRTC library fails to set a
     * malformed description.
     */
    static List<Section> parse(String text) {
        List<Section> sections = new ArrayList<Section>();
        Section current = null;
        for (String line : text.split("\r?\n")) {
            if (line.startsWith("m=")) {
                int end = line.indexOf(' ');
                String kind = line.substring(2, end < 0 ? line.length() : end);
                current = new Section(kind, String.valueOf(sections.size()));
                sections.add(current);
            } else if (current == null) {
                continue;
            } else if (line.startsWith("a=mid:")) {
                current.mid = line.substring(6).trim();
            } else if (line.equals("a=" + SENDRECV) || line.equals("a=" + SENDONLY)
                    || line.equals("a=" + RECVONLY) || line.equals("a=" + INACTIVE)) {
                current.direction = line.substring(2);
            } else if (line.startsWith("a=candidate:")) {
                current.candidates++;
            } else {
                String msid = null;
                if (line.startsWith("a=msid:")) {
                    msid = line.substring(7);
                } else if (line.startsWith("a=ssrc:") && line.contains(" msid:")) {
                    msid = line.substring(line.indexOf(" msid:") + 6);
                }
                if (msid != null) {
                    String[] parts = msid.trim().split(" ");
                    if (parts.length == 2) {
                        List<String> pair = new ArrayList<String>(2);
                        pair.add(parts[0]);
                        pair.add(parts[1]);
                        current.msids.add(pair);
                    }
                }
            }
        }
        return sections;
    }

    /**
     * Unlike SDP made by the WebRTC library, no a=fingerprint, a=setup or a=candidate lines are
     * written, and the codec lines are fixed whatever the tracks.
     */
    static String write(long sessionId, int version, String ufrag, String pwd, List<Section> sections) {
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n");
        sdp.append("o=- ").append(sessionId).append(' ').append(version).append(" IN IP4 127.0.0.1\r\n");
        sdp.append("s=-\r\n");
        sdp.append("t=0 0\r\n");
        StringBuilder bundle = new StringBuilder("a=group:BUNDLE");
        Set<String> streams = new LinkedHashSet<String>();
        for (Section section : sections) {
            bundle.append(' ').append(section.mid);
            for (List<String> msid : section.msids) {
                streams.add(msid.get(0));
            }
        }
        sdp.append(bundle).append("\r\n");
        sdp.append("a=msid-semantic: WMS");
        for (String stream : streams) {
            sdp.append(' ').append(stream);
        }
        sdp.append("\r\n");
        for (Section section : sections) {
            if ("audio".equals(section.kind)) {
                sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111 103\r\n");
            } else if ("video".equals(section.kind)) {
                sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 100\r\n");
            } else {
                sdp.append("m=").append(section.kind).append(" 0 UDP/TLS/RTP/SAVPF 0\r\n");
            }
            sdp.append("c=IN IP4 0.0.0.0\r\n");
            sdp.append("a=ice-ufrag:").append(ufrag).append("\r\n");
            sdp.append("a=ice-pwd:").append(pwd).append("\r\n");
            sdp.append("a=mid:").append(section.mid).append("\r\n");
            sdp.append("a=").append(section.direction).append("\r\n");
            sdp.append("a=rtcp-mux\r\n");
            if ("audio".equals(section.kind)) {
                sdp.append("a=rtpmap:111 opus/48000/2\r\n");
                sdp.append("a=fmtp:111 minptime=10;useinbandfec=1\r\n");
                sdp.append("a=rtpmap:103 ISAC/16000\r\n");
            } else if ("video".equals(section.kind)) {
                sdp.append("a=rtpmap:100 VP8/90000\r\n");
            }
            for (List<String> msid : section.msids) {
                sdp.append("a=msid:").append(msid.get(0)).append(' ').append(msid.get(1)).append("\r\n");
            }
        }
        return sdp.toString();
    }
}
