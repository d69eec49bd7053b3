package com.taltavik.rvs.viewer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON headers of the SDK's own commands. Each header is sent in the 512-byte head of a
 * custom data packet, ahead of the payload.
 */
final class InternalCommand {

    private InternalCommand() {
    }

    static final class CommonCommand {

        /**
         * Returns null when the header can't be built.
         */
        static String getCommandHeadString(int commandID, int commandType) {
            try {
                JSONObject head = new JSONObject();
                // The receiving side reads these key names, so they must stay as they are. The
                // whole header must fit the 512-byte head of the packet.
                head.put("commandID", commandID);
                head.put("commandType", commandType);
                return head.toString();
            } catch (JSONException e) {
                return null;
            }
        }
    }

    /**
     * A file sent in parts (command id 3); each part's header gives the part count, its index and
     * the file's description.
     */
    static final class StreamerFileCommand {

        static final class PartFileInfo {
            /**
             * The spelling matches the JSON key "fileDiscription" that Send writes and Get reads,
             * so change both together.
             */
            String fileDiscription;
            int index;
            int totalPart;
            byte[] fileData;
        }

        static final class Send {

            static String getSendCommandHeader(int totalPart, int index, String fileDiscription) {
                try {
                    JSONObject head = new JSONObject();
                    // 3 marks a file part; the receiving side relies on this id.
                    head.put("commandID", 3);
                    head.put("totalPart", totalPart);
                    head.put("index", index);
                    // A long description can push the header past the 512-byte head.
                    head.put("fileDiscription", fileDiscription);
                    return head.toString();
                } catch (JSONException e) {
                    return null;
                }
            }
        }

        static final class Get {

            /**
             * A header that can't be read gives a part with index -1, which never completes a file.
             */
            static PartFileInfo getFile(String commandHeader, byte[] data) {
                PartFileInfo info = new PartFileInfo();
                // The payload is kept even when the header can't be parsed.
                info.fileData = data;
                try {
                    // Leading and trailing whitespace is dropped before parsing. A null header
                    // throws NullPointerException, which is caught below.
                    JSONObject head = new JSONObject(commandHeader.trim());
                    info.fileDiscription = head.optString("fileDiscription", "");
                    // A missing key gives index -1 and totalPart 0, the same as a header that
                    // can't be read.
                    info.index = head.optInt("index", -1);
                    info.totalPart = head.optInt("totalPart", 0);
                } catch (JSONException | NullPointerException e) {
                    info.fileDiscription = "";
                    info.index = -1;
                    info.totalPart = 0;
                }
                return info;
            }
        }
    }

    /**
     * The location a streamer answers to GET_STREAMER_LOCATION.
     */
    static final class StreamerLocationCommand {

        static final class StreamerLocation {
            double latitude;
            double longitude;
        }

        static final class Get {

            /**
             * A reply that can't be read gives 0, 0.
             */
            static StreamerLocation getLocation(String commandStr) {
                StreamerLocation location = new StreamerLocation();
                try {
                    JSONObject json = new JSONObject(commandStr.trim());
                    // A key that is missing or not a number gives 0 for that coordinate alone.
                    location.latitude = json.optDouble("latitude", 0);
                    location.longitude = json.optDouble("longitude", 0);
                } catch (JSONException | NullPointerException e) {
                    location.latitude = 0;
                    location.longitude = 0;
                }
                return location;
            }
        }
    }
}
