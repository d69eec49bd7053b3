/*
 * Sends file commands to a remote device and parses its JSON replies: a command to read the root
 * folder, list a folder, or delete a file goes out through the viewer's Command with a numeric
 * subtype. The reply comes back to onReceiveCustomData, which picks a parser by that subtype and
 * passes the parsed result to the single registered RequestRvsFileManagerListener. The instance,
 * its Command and the listener are shared state. Viewer must be ready before the first getInstance
 * call. The listener must be set before list or delete replies arrive, because those paths call it
 * without a check. Two static helpers turn byte counts into text with a unit.
 */
package com.taltavik.rvs.viewer;

import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.viewer.bean.RvsFile;
import com.taltavik.rvs.viewer.callback.CustomDataReceiveListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RvsFileManager implements CustomDataReceiveListener {

    /**
     * Subtype codes are sent with each request and matched against the number before '=' in a
     * reply's description. That is how a reply is routed back to its parser.
     */
    public static final int QUERYFILEID = 4;
    public static final int QUERYROOTFILE = 6;
    public static final int DELETEFILEID = 5;

    public static final String DELFILENAME = "zy_del_file_name";

    /**
     * These are the keys read from each file object in a reply. A missing key falls back to "", 0
     * or false.
     */
    public static final String FILENAMEKEY = "zy_file_name";
    public static final String FILECREATETIMEKEY = "zy_file_create_time";
    public static final String FILEPATHKEY = "zy_file_path";
    public static final String FILESIZEKEY = "zy_file_size";
    public static final String FILEISFOLDERKEY = "zy_file_is_folder";

    public static final String ISSUCCESS = "zy_is_success";

    public static final String ROOTPATHKEY = "kRootPathKey";

    /**
     * The instance is created lazily by the first getInstance call and then reused.
     */
    private static RvsFileManager rvsFileManager;

    /**
     * These select the unit for the two-argument FormetFileSize. Any other value returns an empty
     * string.
     */
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;


    /**
     * 得到 RvsFileManager 单例
     *
     * @return 单例
     */
    public static RvsFileManager getInstance() {
        // Creating the instance also runs init, so the first call registers this object for custom
        // data replies.
        if (null == rvsFileManager) {
            rvsFileManager = new RvsFileManager();
        }
        return rvsFileManager;
    }


    private RvsFileManager() {
        super();
        init();
    }

    private void init() {
        // Registering this object as the Command's custom data listener is what routes replies to
        // onReceiveCustomData.
        mCommand = Viewer.getViewer().getCommand();
        mCommand.setOnCustomDataReceiveListener(this);
    }

    /**
     * 功能 : 查询存储文件的根目录
     *
     * @param remoteCID 远端设备 CID
     */
    public void requestRootFolder(long remoteCID) {
        RvsLog.d(RvsFileManager.class, "requestRootFolder()");
        // The root query always sends "/" as its path. The device's reply describes the root
        // folder.
        mCommand.sendInternalCustomCommand(remoteCID, QUERYROOTFILE, "/");
    }

    /**
     * 功能 : 查询某一 CID 某个路径的文件
     *
     * @param remoteCID  远端设备 CID
     * @param folderPath 指定查询的路径
     */
    public void requestFiles(long remoteCID, String folderPath) {
        RvsLog.d(RvsFileManager.class, "requestFiles()", "requestFiles -- " + remoteCID + " -- " + folderPath);
        mCommand.sendInternalCustomCommand(remoteCID, QUERYFILEID, folderPath);
    }

    /**
     * 功能: 删除远端设备的文件
     *
     * @param remoteCID 远端设备 CID
     * @param filePath  要删除的文件路径
     */
    public void requestDelFile(long remoteCID, String filePath) {
        RvsLog.d(RvsFileManager.class, "requestDelFile()", "requestDelFile -- " + remoteCID + " -- " + filePath);
        mCommand.sendInternalCustomCommand(remoteCID, DELETEFILEID, filePath);
    }

    private Command mCommand;

    /**
     * 功能 : 数据长度 + 单位
     *
     * @param fileS 文件长度
     * @return 返回一个字符串
     */
    public static String FormetFileSize(long fileS) {// 自动选择单位
        // The unit is picked by size, dividing by 1024, 1048576 or 1073741824. For example, 1536
        // becomes 1.5 and prints "1.50KB", and 5 prints "5.00B". Zero skips formatting and stays
        // "0B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "0B";
        if (fileS != 0) {
            if (fileS < 1024) {
                fileSizeString = df.format((double) fileS) + "B";
            } else if (fileS < 1048576) {
                fileSizeString = df.format((double) fileS / 1024) + "KB";
            } else if (fileS < 1073741824) {
                fileSizeString = df.format((double) fileS / 1048576) + "MB";
            } else {
                fileSizeString = df.format((double) fileS / 1073741824) + "GB";
            }
        }
        return fileSizeString;
    }

    /**
     * 格式化文件 大小 并且指定单位
     *
     * @param fileS    文件长度
     * @param sizeType 指定单位
     * @return
     */
    public static String FormetFileSize(long fileS, int sizeType) {// 指定单位
        // The "#0.00" pattern keeps a leading zero, so 512 with SIZETYPE_KB prints "0.50KB". Zero
        // gets a fixed string in the chosen unit instead.
        DecimalFormat df = new DecimalFormat("#0.00");
        String fileSizeString = "";
        switch (sizeType) {
            case SIZETYPE_B:
                if (fileS == 0) {
                    fileSizeString = "0B";
                } else {
                    fileSizeString = df.format((double) fileS) + "B";
                }
                break;
            case SIZETYPE_KB:
                if (fileS == 0) {
                    fileSizeString = "0KB";
                } else {
                    fileSizeString = df.format((double) fileS / 1024) + "KB";
                }
                break;
            case SIZETYPE_MB:
                if (fileS == 0) {
                    fileSizeString = "0MB";
                } else {
                    fileSizeString = df.format((double) fileS / 1048576) + "MB";
                }
                break;
            case SIZETYPE_GB:
                if (fileS == 0) {
                    fileSizeString = "0GB";
                } else {
                    fileSizeString = df.format((double) fileS / 1073741824) + "GB";
                }
                break;
        }
        return fileSizeString;
    }


    @Override
    public void onReceiveCustomData(long remoteCID, String dataDescription, byte[] data) {
        // The description is expected to look like "<subtype>=<path>" with spaces removed. If the
        // '=' is missing or the subtype is not numeric, the reply is ignored.
        RvsLog.d(RvsFileManager.class, "onReceiveCustomData()", "remoteCID = " + remoteCID + " --dataDescription = " + dataDescription + " -- data = " + new String(data));
        // Spaces are removed before splitting. For example, "4 = /data" becomes ["4", "/data"],
        // which gives subtype 4 and path "/data".
        String[] split = dataDescription.replace(" ", "").split("=");
        if (split.length < 2) {
            return;
        }
        int sub_type; //命令类型
        try {
            sub_type = Integer.parseInt(split[0]);
        } catch (NumberFormatException e) {
            return;
        }
        String filePath = split[1];

        // The payload is decoded with the platform default charset before JSON parsing.
        String json = new String(data);

        if (QUERYFILEID == sub_type) {
            ArrayList<RvsFile> files = getFiles(json);
            // getFiles returns a list rather than null. An empty array, or a parse failure that
            // has already reported an error, still forwards an empty list.
            if (null != files) {
                requestFileManagerListener.rvsFileListsMsg(files);
            }
        } else if (DELETEFILEID == sub_type) {
            delFile(json);
        } else if (QUERYROOTFILE == sub_type) {
            // The root object is returned even when parsing fails, so rootFileMsg can follow an
            // error callback.
            RvsFile rootFile = getRootFile(json);
            if (null != requestFileManagerListener && rootFile != null) {
                requestFileManagerListener.rootFileMsg(rootFile);
            }
        }
    }

    private RequestRvsFileManagerListener requestFileManagerListener;

    public void setRequestRvsFilemanagerListener(
            RequestRvsFileManagerListener requestRvsFileManagerListener) {
        this.requestFileManagerListener = requestRvsFileManagerListener;
    }

    /*以下为解析部分*/
    private RvsFile getRootFile(String json) {

        RvsFile rootFile = new RvsFile();
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(json);

            // has() guards only against a missing key. A key whose value has the wrong type throws
            // JSONException, and that jumps to the error report.
            rootFile.setFileName(jsonObj.has(FILENAMEKEY) ? jsonObj.getString(FILENAMEKEY) : "");
            rootFile.setCreateTime(jsonObj.has(FILECREATETIMEKEY) ? jsonObj.getString(FILECREATETIMEKEY) : "");
            rootFile.setFilePath(jsonObj.has(FILEPATHKEY) ? jsonObj.getString(FILEPATHKEY) : "");
            rootFile.setFileSize(jsonObj.has(FILESIZEKEY) ? jsonObj.getLong(FILESIZEKEY) : 0);
            rootFile.setFolder(jsonObj.has(FILEISFOLDERKEY) ? jsonObj.getBoolean(FILEISFOLDERKEY) : false);

        } catch (JSONException e) {
            requestFileManagerListener.error("Root File jsonParser fail");
            e.printStackTrace();
        }
        return rootFile;
    }

    private ArrayList<RvsFile> getFiles(String json) {
        ArrayList<RvsFile> files = new ArrayList<RvsFile>();
        JSONArray jsonArray;
        JSONObject jsonObj;
        try {
            // The reply must be a JSON array of objects. Parsing stops at the first bad element,
            // and files parsed before it remain in the list that is returned.
            jsonArray = new JSONArray(json);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObj = jsonArray.getJSONObject(i);
                    RvsFile file = new RvsFile();
                    file.setFileName(jsonObj.has(FILENAMEKEY) ? jsonObj.getString(FILENAMEKEY) : "");
                    file.setCreateTime(jsonObj.has(FILECREATETIMEKEY) ? jsonObj.getString(FILECREATETIMEKEY) : "");
                    file.setFilePath(jsonObj.has(FILEPATHKEY) ? jsonObj.getString(FILEPATHKEY) : "");
                    file.setFileSize(jsonObj.has(FILESIZEKEY) ? jsonObj.getLong(FILESIZEKEY) : 0);
                    file.setFolder(jsonObj.has(FILEISFOLDERKEY) ? jsonObj.getBoolean(FILEISFOLDERKEY) : false);
                    files.add(file);
                }
                return files;
            }
        } catch (JSONException e) {
            requestFileManagerListener.error("Files jsonParser fail");
            e.printStackTrace();
        }
        return files;
    }

    private void delFile(String json) {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(json);

            boolean isDel = false;
            // A reply with no success flag counts as a failed delete. A reply with no file name
            // passes an empty name.
            isDel = jsonObj.has(ISSUCCESS) ? jsonObj.getBoolean(ISSUCCESS) : false;
            String delName = "";
            delName = jsonObj.has(DELFILENAME) ? jsonObj.getString(DELFILENAME) : "";
            requestFileManagerListener.deleteFileMsg(isDel, delName);
        } catch (JSONException e) {
            requestFileManagerListener.error("DelFile jsonParser fail");
            e.printStackTrace();
        }

    }

    /**
     * Receives parsed replies. Each reply produces at most one call, except failed parses, where
     * error may be followed by the normal result callback.
     */
    public interface RequestRvsFileManagerListener {

        void rvsFileListsMsg(ArrayList<RvsFile> files);

        void deleteFileMsg(boolean isSuccess, String fileName);

        void rootFileMsg(RvsFile root);

        void error(String err);
    }


}
