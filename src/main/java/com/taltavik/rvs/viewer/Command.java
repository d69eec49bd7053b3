package com.taltavik.rvs.viewer;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.CbpSysCb;
import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.jni.NativeCommand;
import com.taltavik.rvs.viewer.callback.CommandCallback;
import com.taltavik.rvs.viewer.callback.CustomBinaryDataRecvCallback;
import com.taltavik.rvs.viewer.callback.CustomCommandListener;
import com.taltavik.rvs.viewer.callback.CustomDataReceiveListener;
import com.taltavik.rvs.viewer.callback.CustomDataRecvCallback;
import com.taltavik.rvs.viewer.callback.CustomDataSsidCallback;
import com.taltavik.rvs.viewer.callback.QueryCommandCallback;
import com.taltavik.rvs.viewer.constant.CameraRotateType;
import com.taltavik.rvs.viewer.constant.RvsWifiEncryptType;
import com.taltavik.rvs.viewer.exception.IllegalCommandIDException;
import com.taltavik.rvs.viewer.exception.IllegalParamException;
import com.taltavik.rvs.viewer.util.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 
 * <h1>Description</h1>
 * <p>The class used to send user command to a streamer device and receive the result from the streamer. 
 * <h1>Notice</h1>
 * <p>Please get this class from expected ways
 * 
 * 
 * @see RvsViewer
 *
 */
public final class Command implements CbpSysCb
{
	private NativeCommand nativeCommand;
	
	private static final String TAG = "Command";
	
	/**
	 * PTZ move control by PTZ
	 */
	public static final int PTZMOVECTRL_PTZ   =0;
	/**
	 * PTZ move control by move
	 */
	public static final int PTZMOVECTRL_MOVE  =1;
	
	private CommandCallback cmdCallback;
	private QueryCommandCallback queryCallback;

	private boolean isInit = false;
	
	private CustomCommandListener customCommandListener;
	
	private ArrayList<ReceiveFileDataInfo> fileDataList;
	private ArrayList<CustomDataReceiveListener> onCustomDataReceiveListeners;
	
	private CustomBinaryDataRecvCallback customBinaryDataRecvCallback;
	private byte[] assembData;
	
	private ArrayList<BinaryData> binaryDataList;
	private int sysboml;
	private int head_sysboml_len;
	private int head_requestid_len;
	private short head_sectionCount_len;
	private short head_sectionId_len;
	private int head_bodyLen_len;
	
public static final int PART_FILE_LENGTH = 1024*2;
public static final int PART_BINARY_LENGTH = 1024*3+512;
	
	
	/**
	 * The constructor only wires Java-side listeners into the shared NativeCommand; nothing is
	 * sent until init() succeeds.
	 */
	Command() {
		fileDataList = new ArrayList<Command.ReceiveFileDataInfo>();
		onCustomDataReceiveListeners = new ArrayList<CustomDataReceiveListener>();
		binaryDataList = new ArrayList<Command.BinaryData>();
		//marker 0x1A2B3C4D at the start of every custom binary data packet
		sysboml = 439041101;
		// The header is 4 + 4 + 2 + 2 + 4 = 16 bytes: marker, request id, section count, section
		// id and body length, in that order. The sender and the receiver both depend on these
		// widths.
		head_sysboml_len = 4;
		head_requestid_len = 4;
		head_sectionCount_len = 2;
		head_sectionId_len = 2;
		head_bodyLen_len = 4;
		
		nativeCommand = NativeCommand.getInstance();
		nativeCommand.setInternalDataReceiverListener(internalDataReceiverListener);
		nativeCommand.setBinaryDataReceiverListener(binaryDataReceiverListener);
	}
	
	/**
	 * Calling this again after a successful call does nothing and returns true. The CBP callbacks
	 * are registered only after the native init returns 0, so a failed init leaves nothing
	 * registered and can be retried.
	 */
	boolean init() {
		if(!isInit) {
			int ret = nativeCommand.init();
			if(ret != 0) {
				return false;
			}
			CbpSys.registerCallBack(26, this);
			CbpSys.registerCallBack(28, this);
			isInit = true;
			return true;
		}
		return true;
	}
	
	/**
	 * Unregisters both CBP sources and detaches the two data listeners before destroying the
	 * native side, so late native callbacks do not reach this object. Resetting isInit lets a
	 * later init() register again.
	 */
	void destroy() {
		CbpSys.unregisterCallBack(26, this);
		CbpSys.unregisterCallBack(28, this);
		nativeCommand.setInternalDataReceiverListener(null);
		nativeCommand.setBinaryDataReceiverListener(null);
		nativeCommand.destroy();
		isInit = false;
	}

	public void setCmdCallback(CommandCallback cmdCallback) {
		this.cmdCallback = cmdCallback;
	}
	
	public void setQueryCmdCallback(QueryCommandCallback cmdCallback) {
		this.queryCallback = cmdCallback;
	}
	
	@Deprecated
	public void setCustomDataRecvCallback(CustomDataRecvCallback callback) {
		nativeCommand.setCustomDataRecvCallback(callback);
	}
	
	/**
	 * 
	 * @param customBinaryDataRecvCallback public interface CustomBinaryDataRecvCallback
	 */
	public void setCustomBinaryDataRecvCallback(CustomBinaryDataRecvCallback customBinaryDataRecvCallback) {
		this.customBinaryDataRecvCallback = customBinaryDataRecvCallback;
	}

	/**
	 * <h1>Description</h1>
	 * <p>Change streamer login user password
	 * @param streamerCID: streamer global ID
	 * @param userName: login user name
	 * @param passWord: login user password
	 * @return ReturnId
	 */
	public long changeStreamerLoginUserPwd(long streamerCID, String userName, String passWord) {
		return nativeCommand.setRmtLoginInfo(streamerCID, userName, passWord);
	}
	
	/**
	 * <h1>Description</h1>
	 * <p>Change streamer encoder quality
	 * @param streamerCID: streamer global ID
	 * @param camIndex: Camera index
	 * @param streamIndex: Stream index
	 * @param bitrate
	 * @param framerate
	 * @param iframeInterval
	 * @param quality
	 * @return ReturnId
	 */
	public long changeStreamerEncoderQulity(long streamerCID, int camIndex, int streamIndex, int bitrate, int framerate, int iframeInterval, int quality) {
		return nativeCommand.setRmtStreamQuality(streamerCID, camIndex, streamIndex, bitrate, framerate, iframeInterval, quality);
	}

	/**
	 * <h1>Description</h1>
	 * <p>Force steamer issuse a I frame
	 * @param streamerCID: streamer global ID
	 * @param camIndex: Camera index
	 * @param streamIndex: Stream index
	 * @return ReturnId
	 */
	public long forceIFrame(long streamerCID, int camIndex, int streamIndex) {
		return nativeCommand.requestRmtIframe(streamerCID, camIndex, streamIndex);
	}
	
	/**
	 * <h1>Description</h1>
	 * <p>Rotate a camera of the streamer
	 * @param streamerCID: streamer global ID
	 * @param camIndex: Camera index
	 * @param rotateType: rotation type: {@link CameraRotateType}
	 * @return ReturnId
	 */
	public long cameraRotate(long streamerCID, int camIndex, CameraRotateType rotateType) {
		return nativeCommand.rotateRmtCamera(streamerCID, camIndex, rotateType.intValue());
	}
	
	/**
	 * <h1>Description</h1>
	 * <p>Switch camera flash light? only for streamer
	 * @param streamerCID: streamer global ID
	 * @param camIndex: Camera index
	 * @return ReturnId
	 */
	public long switchTorch(long streamerCID, int camIndex) {
		return nativeCommand.switchRmtCamTorch(streamerCID, camIndex);
	}	

	/**
	 * <h1>Description</h1>
	 * <p>Switch camera front/rear? only for streamer
	 * @param streamerCID: streamer global ID
	 * @return ReturnId
	 */
	public long switchFrontRearCamemar(long streamerCID) {
		return nativeCommand.switchRmtFrontRearCam(streamerCID);
	}
	
	/**
	 * <h1>Description</h1>
	 * <p>Set streamer device timezone? only for streamer
	 * @param streamerCID: streamer global ID
	 * @param timeStr: time string
	 * @param timeZone: time zone of the streamer
	 * @param isUsingSntp: whether the streamer should synchronize its time
	 * @return ReturnId
	 */
	public long setStreamerTimeZone(long streamerCID, String timeStr, int timeZone, boolean isUsingSntp) {
		return nativeCommand.setStreamerTimeZone(streamerCID, timeStr, timeZone, isUsingSntp);
	}
	
	/**
	 * <h1>Description</h1>
	 * <p>Format streamer SDcard? only for streamer
	 * @param streamerCID: streamer global ID
	 * @return ReturnId
	 */
	public long formatStreamerSDCard(long streamerCID) {
		return nativeCommand.formatStreamerSDCard(streamerCID);
	}
	
	/**
	 * <h1>Description</h1>
	 * <p>Set Wi-Fi: SSID and password? only for streamer
	 * @param streamerCID: streamer global ID
	 * @param wifiSSID: SSID
	 * @param wifiEncType: encryption type: {@link RvsWifiEncryptType}
	 * @param wifiPasswd: password to log on to the Wi-Fi
	 * @return ReturnId
	 */
	public long setStreamerWifi(long streamerCID, String wifiSSID, RvsWifiEncryptType wifiEncType, String wifiPasswd) {
		return nativeCommand.setStreamerWifi(streamerCID, wifiSSID, wifiEncType.intValue(), wifiPasswd);
	}	

	/**
	 * <h1>Description</h1>
	 * <p>PTZ move control? only for streamer
	 * @param streamerCID: streamer global ID
	 * @param camIndex: Camera index
	 * @param moveType: PTZ: {@link #PTZMOVECTRL_PTZ}  move:{@link #PTZMOVECTRL_MOVE}
	 * @param PorAxis_X: P: PTZ pan angle;X: move direction
	 * @param TorAxis_Y: T: PTZ angle;Y: move direction
	 * @param ZorAxis_Z: Z: PTZ scaling factor
	 * @return ReturnId
	 */
	public long ctrlPTZorMove(long streamerCID, int camIndex, int moveType, int PorAxis_X, int TorAxis_Y, int ZorAxis_Z) {
		return nativeCommand.ptzMoveCtrl(streamerCID, camIndex, moveType, PorAxis_X, TorAxis_Y, ZorAxis_Z);
	}
	
	/**
	 * <h1>Description</h1>
	 * <p>Request streamer timezone? only for streamer
	 * @param streamerCID: streamer global ID
	 * @return ReturnId
	 */
	public long reqStreamerTimeZone(long streamerCID) {
		return nativeCommand.requestStreamerTimeZone(streamerCID);
	}
	
	/**
	 * <h1>Description</h1>
	 * <p>Request streamer SDcard info? only for streamer
	 * @param streamerCID: streamer global ID
	 * @return ReturnId
	 */
	public long reqStreamerSDCardInfo(long streamerCID) {
		return nativeCommand.requestStreamerSDCardInfo(streamerCID);
	}
	
	/**
	 * <h1>Description</h1>
	 * <p>Request streamer Wi-Fi status? only for streamer
	 * @param streamerCID: streamer global ID
	 * @return ReturnId
	 */
	public long reqStreamerWifiStatus(long streamerCID) {
		return nativeCommand.requestStreamerWifiStatus(streamerCID);
	}
	
	/**
	 * <h1>Description</h1>
	 * <p>Request streamer switch camera color mode? only for streamer
	 * @param streamerCID: streamer global ID
	 * @return ReturnId
	 */
	public long switchCamColorMode(long streamerCID) {
		return nativeCommand.switchCamColorMode(streamerCID);
	}

	/**
	 * <h1>Description</h1>
	 * 
	 * <p>Send user custom data to streamer
	 * <h1>Notice</h1>
	 * <p>RvsViewer don't checking the effective of the user data </BR>so user need to make sure the data is effective and your streamer will use it
	 * @param streamerCID: streamer global ID
	 * @param data: user custom data
	 * @return boolean: true if success, otherwise false
	 */
	@Deprecated
	public boolean sendCustomData(long streamerCID, byte[] data) {
		return nativeCommand.sendCustomData(streamerCID, data) == 0;
	}
	
	public boolean sendCustomDatabySsid(String streamerSsid, byte[] data){
		return nativeCommand.sendCustomDatabySsid(streamerSsid, data) == 0;
	}
	
	public boolean sendCustomDatabyBinary(long streamerCID,byte[] data,int requestId){
		boolean sendSuccess = true;
		int rmainPaldataLen = data.length;
		byte[] sectionData;
		int offset = 0;
		int start = 0;
		// Rounds up to whole parts. For example, 8000 bytes gives 8000 / 3584 = 2 plus 1 for the
		// remainder, so 3 parts of 3584, 3584 and 832 bytes. Empty data gives 0 parts, nothing is
		// sent, and the method returns true.
		int totalPart = rmainPaldataLen / PART_BINARY_LENGTH + (rmainPaldataLen % PART_BINARY_LENGTH==0?0:1);
		RvsLog.i(Command.class, "sendCustomData()", "file length=" + rmainPaldataLen + ", totalPart=" + totalPart);
		// The part index and the part count go into 2-byte header fields, so they are carried as
		// shorts.
		for(short i=0;i<totalPart;i++)
		{
			// The last part always ends at the data length, so it carries the remainder or a full
			// part when the length divides evenly.
			if(i ==totalPart-1) {
				offset =  rmainPaldataLen;
			} else {
				offset += PART_BINARY_LENGTH;
			}
			sectionData = Arrays.copyOfRange(data, start, offset);
			
			// Every part is sent even after an earlier part fails. The result is false if any part
			// failed.
			boolean currentPartSuccess = this.sendBinaryCustomData(streamerCID, requestId, (short)totalPart, i, sectionData);
			start += PART_BINARY_LENGTH;
			if (!currentPartSuccess) {
				sendSuccess = false;
			}
		}
		return sendSuccess;
	}
	
	public void setCustomSsidCallback(CustomDataSsidCallback customSsidCallback){
		nativeCommand.setCustomDataSsidCallback(customSsidCallback);
	}
	
	/**
	 * 
	 * <h1>Description</h1>
	 * 
	 * <p>Send file to streamer
	 * @param streamerCID:  streamer global ID
	 * @param dataDescription: description of file
	 * @param data: file data
	 * @return boolean: true if success, otherwise false
	 */
	public boolean sendCustomData(long streamerCID, String dataDescription, byte[] data) {

		if (dataDescription == null) {
			throw new IllegalParamException("dataDescription should not be null!");
		}
		// The description is put into the per-part header and is used by the receiver to group
		// parts, so it is limited to 128 characters.
		if (dataDescription.length() > 128) {
			throw new IllegalParamException("dataDescription's length should <= 128");
		}
		if (data == null) {
			throw new IllegalParamException("data should not be null!");
		}
		
		boolean sendSuccess = true;
		
		int rmainPaldataLen = data.length;
		byte[] sectionData;
		int offset = 0;
		int start = 0;
		// Same rounding as the binary path, using 2048-byte parts. For example, 5000 bytes gives 3
		// parts of 2048, 2048 and 904 bytes. An empty array sends no parts and returns true.
		int totalPart = rmainPaldataLen / PART_FILE_LENGTH + (rmainPaldataLen % PART_FILE_LENGTH==0?0:1);
		RvsLog.i(Command.class, "sendCustomData()", "file length=" + rmainPaldataLen + ", totalPart=" + totalPart);
		for(int i=0;i<totalPart;i++)
		{
			if(i ==totalPart-1) {
				offset =  rmainPaldataLen;
			} else {
				offset += PART_FILE_LENGTH;
			}
			sectionData = Arrays.copyOfRange(data, start, offset);
			
			// Command id 3 matches subtype 3, which the receiving listener treats as a file part.
			boolean currentPartSuccess = this.sendInternalCustomData(streamerCID, 3, i, totalPart, dataDescription, sectionData, null);
			start += PART_FILE_LENGTH;
			if (!currentPartSuccess) {
				sendSuccess = false;
			}
		}
		return sendSuccess;
	}

	/**
	 * <h1>Description</h1>
	 * <p>Set listener for receiving user custom data
	 * @param listener: Listener for receiving custom data. </BR>
	 * You can send a file from streamer to viewer, and you can get the file from the listener.
	 */
	@Deprecated
	public void setOnCustomDataReceiveListener(CustomDataReceiveListener listener) {
		// Listeners accumulate; this adds one rather than replacing, and duplicates are kept.
		if (listener != null) {
			this.onCustomDataReceiveListeners.add(listener);
		}
	}
	
	/**
	 * <h1>Description</h1>
	 * <p>Add listener for receiving user custom data
	 * @param listener	: Listener for receiving custom data. </BR>
	 * You can send a file from streamer to viewer, and you can get the file from the listener.
	 */
	public void addCustomDataReceiveListener(CustomDataReceiveListener listener) {
		if (listener != null) {
			this.onCustomDataReceiveListeners.add(listener);
		}
	}
	
	/**
	 * <h1>Description</h1>
	 * <p>Remove listener for receiving user custom data
	 * @param listener	: Listener for receiving custom data.
	 */
	public void removeCustomDataReceiveListener(CustomDataReceiveListener listener) {
		if (onCustomDataReceiveListeners.contains(listener)) {
			onCustomDataReceiveListeners.remove(listener);
		}
	}

	/**
	 * <h1>Description</h1>
	 * <p>Add listener for receiving user custom command
	 * @param commandListener
	 */
	@Deprecated
	public void setOnCustomCommandListener(CustomCommandListener commandListener) {
		nativeCommand.addUserCustomCommandListener(commandListener);
	}
	
	/**
	 * <h1>Description</h1>
	 * <p>Add listener for receiving user custom command
	 * @param commandListener
	 */
	public void addCustomCommandListener(CustomCommandListener commandListener) {
		nativeCommand.addUserCustomCommandListener(commandListener);
	}
	
	/**
	 * <h1>Description</h1>
	 * <p>Remove listener for receiving user custom command<br>
	 * @param commandListener
	 */
	public void removeCustomCommandListener(CustomCommandListener commandListener) {
		nativeCommand.removeUserCustomCommandListener(commandListener);
	}

	private class ReceiveFileDataInfo {
		public long remoteCid;
		public String fileDiscription;
		public ArrayList<InternalCommand.StreamerFileCommand.PartFileInfo> parts;
		
		public ReceiveFileDataInfo(long remoteCid, String fileDiscription, InternalCommand.StreamerFileCommand.PartFileInfo partFile) {
			parts = new ArrayList<InternalCommand.StreamerFileCommand.PartFileInfo>();
			this.remoteCid = remoteCid;
			this.fileDiscription = fileDiscription;
			parts.add(partFile);
		}
	}
	
	/**
	 * Parts are grouped by remote CID plus file description. Parts are appended in arrival order,
	 * and that order is later used as the part order.
	 */
	private ReceiveFileDataInfo addFileData(long remoteCid, InternalCommand.StreamerFileCommand.PartFileInfo partFile) {
		ReceiveFileDataInfo r = null;
		boolean isNewPart = true;
		for (int i=0; i<fileDataList.size(); i++) {
			r = fileDataList.get(i);
			if (r.remoteCid == remoteCid && r.fileDiscription.equals(partFile.fileDiscription)) {
				r.parts.add(partFile);
				isNewPart = false;
				break;
			}
		}
		if (isNewPart) {
			//New
			r = new ReceiveFileDataInfo(remoteCid, partFile.fileDiscription, partFile);
			fileDataList.add(r);
		}
		return r;
	}
	
	/**
	 * Drops the whole pending group for this CID and description, whatever parts it holds.
	 */
	private void removeFileData(long remoteCid, InternalCommand.StreamerFileCommand.PartFileInfo partFile) {
		for (int i=0; i<fileDataList.size(); i++) {
			ReceiveFileDataInfo r = fileDataList.get(i);
			if (r.remoteCid == remoteCid && r.fileDiscription.equals(partFile.fileDiscription)) {
				fileDataList.remove(r);
				break;
			}
		}
	}
	
	private NativeCommand.InternalDataReceiverListener internalDataReceiverListener = new NativeCommand.InternalDataReceiverListener() {
		
		@Override
		public void onReceiveCustomData(long remoteCID, long customSubtype, String commandHeader,
				byte[] data) {
			// subtype 3 carries a part of a file
			if (3L == customSubtype) {
				RvsLog.i(Command.class, "internalDataReceiverListener : onReceiveCustomData()",
						 "get part file, header= :" +commandHeader);
				
				// The part index, the part count and the description come from the JSON-like
				// header parsed by InternalCommand.
				InternalCommand.StreamerFileCommand.PartFileInfo info = InternalCommand.StreamerFileCommand.Get.getFile(commandHeader, data);
				ReceiveFileDataInfo r = addFileData(remoteCID, info);
				
				// Assembly is attempted only when the last-index part arrives. Parts that arrive
				// after it start a new group.
				if (r != null && info.index == info.totalPart - 1) {
					byte[] finalData = null;
					boolean getAllPart = true;
					for(int j=0; j<info.totalPart; j++) {
						// Parts are joined by list position, not by their own index, so a short
						// list means missing parts. In that case every listener receives null
						// instead of data.
						if(j >= r.parts.size() || r.parts.get(j) == null) {
							//not get all file parts, so we just break
							getAllPart = false;
							break;
						}
						if (finalData == null) {
							finalData = r.parts.get(j).fileData;
						}else {
							byte[] temp = r.parts.get(j).fileData;
							byte[] newTemp = new byte[finalData.length + temp.length];
							System.arraycopy(finalData, 0, newTemp, 0, finalData.length);
							System.arraycopy(temp, 0, newTemp, finalData.length, temp.length);
							
							finalData = newTemp;
						}
					}
					
					if (getAllPart) {
						for (CustomDataReceiveListener l : onCustomDataReceiveListeners) {
							if (l != null) {
								l.onReceiveCustomData(remoteCID, info.fileDiscription, finalData);
							}
						}
						RvsLog.i(Command.class, "internalDataReceiverListener : onReceiveCustomData()",
								"get all file parts.");
					}else {
						for (CustomDataReceiveListener l : onCustomDataReceiveListeners) {
							if (l != null) {
								l.onReceiveCustomData(remoteCID, info.fileDiscription, null);
							}
						}
						RvsLog.i(Command.class, "internalDataReceiverListener : onReceiveCustomData()",
								"get file error.");;
					}

					// The group is removed whether assembly succeeded or not, so a failed file
					// never blocks a later one with the same description.
					removeFileData(remoteCID, info);
				}
			}
		}
	};
	
	private NativeCommand.BinaryDataReceiverListener binaryDataReceiverListener = new NativeCommand.BinaryDataReceiverListener() {
		@Override
		public void onReceiveCustomData(long remoteCID, byte[] binaryData) {
			// Packets shorter than the 16-byte header are ignored silently.
			int headLen = head_sysboml_len+head_requestid_len+head_sectionCount_len+head_sectionId_len+head_bodyLen_len;
			if(binaryData !=null && binaryData.length >= headLen){
				//re-assembly custom binary data
				int readIndex = 0;
				byte[] head = Arrays.copyOf(binaryData, headLen);
				byte[] marker = Arrays.copyOf(AppUtil.intToByteArray(sysboml), head_sysboml_len);
				// A packet whose first 4 bytes differ from the marker is discarded before any
				// state changes.
				if(!Arrays.equals(marker, Arrays.copyOf(head, head_sysboml_len))){
					RvsLog.i(Command.class, "InternalDataReceiverListener : onReceiveCustomData()",
							"unknown data header.");
					return;
				}
				readIndex += head_sysboml_len+head_requestid_len+head_sectionCount_len+head_sectionId_len+head_bodyLen_len;
				// The body is taken as everything after the header. The request id and the body
				// length fields are not read here.
				byte[] sectionData = Arrays.copyOfRange(binaryData, readIndex, binaryData.length);
				readIndex =head_sysboml_len+head_requestid_len;
				short sectionCount = AppUtil.byteArrayToShort(Arrays.copyOfRange(head, readIndex, readIndex+head_sectionCount_len));
				readIndex+=head_sectionCount_len;
				short sectionId = AppUtil.byteArrayToShort(Arrays.copyOfRange(head, readIndex, readIndex+head_sectionId_len));
				readIndex+=head_sectionId_len;
				// Rejects sections whose count or id cannot form a valid sequence, before anything
				// is stored.
				if(sectionCount <= 0 || sectionId < 0 || sectionId >= sectionCount){
					RvsLog.i(Command.class, "InternalDataReceiverListener : onReceiveCustomData()",
							"invalid section, count=" + sectionCount + ", id=" + sectionId);
					return;
				}
			
				// Sections are grouped only by remote CID, so one transfer at a time per remote is
				// assumed, and sections are stored in arrival order.
				BinaryData curData = addBinaryData(remoteCID, sectionData);
				// More stored sections than the declared count means streams were mixed or resent.
				// The group is dropped and the callback receives null.
				if(curData.parts.size() > sectionCount){
					removeBinaryData(remoteCID);
					if(customBinaryDataRecvCallback!=null){
						customBinaryDataRecvCallback.onReceiveCustomBinaryData(remoteCID, null);
					}
					RvsLog.i(Command.class, "InternalDataReceiverListener : onReceiveCustomData()",
							"get file error.");
					return;
				}
				byte[] finalData = null;
				boolean getAllPart = true;
					// Only the final section id triggers assembly. As on the file path, sections
					// are joined by list position, and a gap yields null.
					if(sectionId == sectionCount-1){//get the last section
					for(int j=0;j<sectionCount;j++){
						if(j >= curData.parts.size() || curData.parts.get(j)==null){
							getAllPart = false;
							break;
						}
						if(finalData == null){
							finalData = curData.parts.get(j);
						}
						else{
							byte[] temp = curData.parts.get(j);
							byte[] newTemp = new byte[finalData.length+temp.length];
							System.arraycopy(finalData, 0, newTemp, 0, finalData.length);
							System.arraycopy(temp, 0, newTemp, finalData.length, temp.length);
							finalData = newTemp;
						}
					}
					if(getAllPart){
						if(customBinaryDataRecvCallback!=null){
							customBinaryDataRecvCallback.onReceiveCustomBinaryData(remoteCID,finalData);
						}
						RvsLog.i(Command.class, "InternalDataReceiverListener : onReceiveCustomData()",
								"get complete file.");
					}
					else{
						if(customBinaryDataRecvCallback!=null){
							customBinaryDataRecvCallback.onReceiveCustomBinaryData(remoteCID, null);
						}
						RvsLog.i(Command.class, "InternalDataReceiverListener : onReceiveCustomData()",
								"get file error.");
					}
					// The per-remote group is cleared after any completion attempt, successful or
					// not.
					removeBinaryData(remoteCID);
				}
			}
		}
	};
	
	private class BinaryData{
		public long remoteCid;
		public ArrayList<byte[]> parts;
		
		public BinaryData(long remoteCid,byte[] sectionData){
			parts = new ArrayList<byte[]>();
			this.remoteCid = remoteCid;
			this.parts.add(sectionData);
		}
	}
	
	private BinaryData addBinaryData(long remoteCid, byte[] sectionData){
		BinaryData r = null;
		boolean isNewPart = true;
		for (int i=0; i<binaryDataList.size(); i++) {
			r = binaryDataList.get(i);
			if (r.remoteCid == remoteCid) {
				r.parts.add(sectionData);
				isNewPart = false;
				break;
			}
		}
		if (isNewPart) {
			//New
			r = new BinaryData(remoteCid, sectionData);
			binaryDataList.add(r);
		}
		return r;
	}
	
	private void removeBinaryData(long remoteCid) {
		for (int i=0; i<binaryDataList.size(); i++) {
			BinaryData r = binaryDataList.get(i);
			if (r.remoteCid == remoteCid) {
				binaryDataList.remove(r);
				break;
			}
		}
	}
	
	/**
	 * Send custom command to the streamer device
	 * @param commandID user command id, must >= 1001
	 * @param commandJsonStr json format string
	 * @return whether operate success
	 */
	public boolean sendCustomCommand(long remoteCID, int commandID, String commandJsonStr){
		// Ids up to 1000 are rejected here. sendInternalCustomCommand skips this check for
		// internal ids.
		if(commandID<=1000){
			throw new IllegalCommandIDException("commandID must > 1000.");
		}
		return sendInternalCustomCommand(remoteCID, commandID, commandJsonStr);
	}
	
	boolean sendInternalCustomCommand(long remoteCID, int commandID, String commandJsonStr)
	{
		boolean success = false;
		String commandHead = InternalCommand.CommonCommand.getCommandHeadString(commandID, 0);
	
		if(commandHead == null) {
			RvsLog.i(Command.class, "sendCustomCommand()", "getCommandHeadString() : can not cust command head to json.");
		}else {
			
			final int size = 512;
			// The header is zero-padded to exactly 512 bytes, and the payload starts at offset
			// 512. A header longer than 512 bytes makes arraycopy throw.
			byte[] headByte = new byte[size];//fixedLength of command header is 512byte
			// getBytes() uses the platform default charset for both the header and the JSON
			// payload.
			byte[] _byte = commandHead.getBytes();
			System.arraycopy(_byte, 0, headByte, 0, _byte.length);
			
			byte[] appByte = commandJsonStr.getBytes();
			byte[] commandByte = new byte[headByte.length + appByte.length];
			System.arraycopy(headByte, 0, commandByte, 0, headByte.length);
			System.arraycopy(appByte, 0, commandByte, headByte.length, appByte.length);
			
			if(nativeCommand.sendCustomData(remoteCID, commandByte) == 0) {
				success = true;
			}
		}
		return success;
	}
	
	/**
	 * Send custom command to the streamer device
	 * @param commandID user command id, must >= 1001
	 * @param commandJsonStr json format string
	 * @param commandListener callback for send user command
	 * @return whether operate success
	 */
	public boolean sendCustomCommand(long remoteCID, int commandID, String commandJsonStr, CustomCommandListener commandListener)
	{
		if(commandID <= 1000)
		{
			throw new IllegalCommandIDException("commandID must > 1000.");
		}
		boolean success = false;
		String commandHead = InternalCommand.CommonCommand.getCommandHeadString(commandID, 0);
	
		if(commandHead == null) {
			RvsLog.i(Command.class, "sendCustomCommand()", "getCommandHeadString() : can not cust command head to json.");
		}else {
			
			final int size = 512;
			byte[] headByte = new byte[size];//fixedLength of command header is 512byte
			byte[] _byte = commandHead.getBytes();
			System.arraycopy(_byte, 0, headByte, 0, _byte.length);
			
			byte[] appByte = commandJsonStr.getBytes();
			byte[] commandByte = new byte[headByte.length + appByte.length];
			System.arraycopy(headByte, 0, commandByte, 0, headByte.length);
			System.arraycopy(appByte, 0, commandByte, headByte.length, appByte.length);
			// Unlike the overload above, this one passes the command id and listener so the native
			// side can route the reply.
			if(nativeCommand.sendCustomData(remoteCID, commandByte, commandID, commandListener) == 0) {
				success = true;
			}
		}
		return success;
	}
	
	boolean sendInternalCommand(long remoteCID, int commandID, int commandType,  byte[] commandJsonData, CustomCommandListener commandListener) {
		
		boolean success = false;
		String commandHead = InternalCommand.CommonCommand.getCommandHeadString(commandID, commandType);
	
		if(commandHead == null) {
			RvsLog.i(Command.class, "sendInternalCommand()", "getCommandHeadString() : can not cust command head to json.");
		}else {
			
			final int size = 512;
			byte[] headByte = new byte[size];//fixedLength of command header is 512byte
			byte[] _byte = commandHead.getBytes();
			System.arraycopy(_byte, 0, headByte, 0, _byte.length);
			
			// The payload bytes are appended as given, so a null array throws at the array-size
			// computation.
			byte[] appByte = commandJsonData;
			byte[] commandByte = new byte[headByte.length + appByte.length];
			System.arraycopy(headByte, 0, commandByte, 0, headByte.length);
			System.arraycopy(appByte, 0, commandByte, headByte.length, appByte.length);
			if(nativeCommand.sendCustomData(remoteCID, commandByte, commandID, commandListener) == 0) {
				success = true;
			}
		}		
		
		return success;
	}
	
	boolean sendInternalCustomData(long remoteCID, int commandID, int index, int totalPart, String dataDescription, byte[] commandJsonData, CustomCommandListener commandListener) {
		
		boolean success = false;
		// The header carries the part count, the part index and the description that the receiver
		// parses to regroup parts.
		String commandHead = InternalCommand.StreamerFileCommand.Send.getSendCommandHeader(totalPart, index, dataDescription);
		if(commandHead == null) {
			RvsLog.i(Command.class, "sendInternalCustomData()", "getCommandHeadString() : can not cust command head to json.");
		}else {
			
			final int size = 512;
			byte[] headByte = new byte[size];//fixedLength of command header is 512byte
			byte[] _byte = commandHead.getBytes();
			System.arraycopy(_byte, 0, headByte, 0, _byte.length);
			
			byte[] appByte = commandJsonData;
			byte[] commandByte = new byte[headByte.length + appByte.length];
			System.arraycopy(headByte, 0, commandByte, 0, headByte.length);
			System.arraycopy(appByte, 0, commandByte, headByte.length, appByte.length);
			if(nativeCommand.sendCustomData(remoteCID, commandByte, commandID, commandListener) == 0) {
				success = true;
			}
		}		
		return success;
	}
	
	boolean sendBinaryCustomData(long remoteCID, int requestID,short sectionCount,short sectionId,byte[] sectionData){
		
		int readIndex = 0;
		
		int bodyLen = sectionData.length;
		// Packet size is the 16-byte header plus the body; for a 3584-byte part that is 3600
		// bytes. The field is replaced on every call.
		assembData = new byte[head_sysboml_len+head_requestid_len+head_sectionCount_len+head_sectionId_len+head_bodyLen_len+bodyLen];
		
		byte[] sysboml = AppUtil.intToByteArray(this.sysboml);
		byte[] requestId = AppUtil.intToByteArray(requestID);
		byte[] sectionCount4byte = AppUtil.shortToByteArray(sectionCount);
		byte[] sectionId4byte = AppUtil.shortToByteArray(sectionId);
		byte[] bodyLen4byte = AppUtil.intToByteArray(bodyLen);
		
		// Field order and widths must match the parsing in binaryDataReceiverListener.
		System.arraycopy(sysboml, 0, assembData, readIndex, head_sysboml_len);
		readIndex += head_sysboml_len;
		System.arraycopy(requestId, 0, assembData, readIndex, head_requestid_len);
		readIndex += head_requestid_len;
		System.arraycopy(sectionCount4byte, 0, assembData, readIndex, head_sectionCount_len);
		readIndex += head_sectionCount_len;
		System.arraycopy(sectionId4byte, 0, assembData, readIndex, head_sectionId_len);
		readIndex += head_sectionId_len;
		System.arraycopy(bodyLen4byte, 0, assembData, readIndex, head_bodyLen_len);
		readIndex += head_bodyLen_len;
		System.arraycopy(sectionData, 0, assembData, readIndex, bodyLen);
		
		return nativeCommand.sendCustomData(remoteCID, assembData)==0;
	}
	
	void setInternalCommandListener(CustomCommandListener commandListener) {
		customCommandListener = commandListener;
		nativeCommand.setInternalCommandListener(customCommandListener);
	}

	/**
	 * <h1>Description</h1>
	 * Changing Alarm Settings <br>
	 * 
	 * @param streamerCID
	 * @param emailStatus					ON / OFF
	 * @param emailAddr						email address
	 * @param pushStatus					ON / OFF
	 * @param motionDetectStatus			ON / OFF
	 * @param motionDetectSensitivity		motion detection sensitivity
	 * @param motionDetectRes1
	 * @param motionDetectRes2
	 * @param motionDetectRes3
	 * @return result of the native call
	 */
	public int setOldIPCAlarm(long streamerCID, boolean emailStatus, String emailAddr, boolean pushStatus,
			boolean motionDetectStatus, int motionDetectSensitivity, int motionDetectRes1, int motionDetectRes2, int motionDetectRes3) {

		// The native call takes 1/0 flags rather than booleans.
		int ucbEmailAlertStatus = emailStatus ? 1 : 0;
		int ucbPushStatus = pushStatus ? 1 : 0;
		int ucbMotionDetectStatus = motionDetectStatus ? 1 : 0;
		
		return nativeCommand.setOldIPCAlarm(streamerCID, 
				ucbEmailAlertStatus,
				emailAddr, 
				ucbPushStatus,
				ucbMotionDetectStatus, 
				motionDetectSensitivity, 
				motionDetectRes1,
				motionDetectRes2, 
				motionDetectRes3);
	}
	
	@Override
	public int onRecvMsg(CbpMessage uspMsg) {
		// Messages are dispatched by source id: 26 and 28 are the two ids registered in init().
		// Both handlers map message ids the same way, and the method always returns 0.
		switch (uspMsg.getSrcPid()) {
		case 26:
			handleCmdMsg(uspMsg);
			break;
		case 28:
			handleOldCmdMsg(uspMsg);
			break;
		default:
			break;
		}
		return 0;
	}

	private void handleOldCmdMsg(CbpMessage uspMsg) {

		switch (uspMsg.getMsgID()) {
		
		// These message ids all report only a request id and a result, and are delivered to
		// cmdCallback.onCmdRequestStatus.
		case 0:
		case 10:
		case 40:
		case 60:
		case 70:
		case 80:
		case 100:
		case 110:
		case 130:
		case 140:
			if (cmdCallback != null) {
				// Field 0 holds the request id that matches the value returned by the command
				// method; field 1 holds the result.
				long reqId = uspMsg.getXXLSIZE(0, 0);
				int result = uspMsg.getUI(1, -1);
				cmdCallback.onCmdRequestStatus(reqId, result);
			}
			break;
		
		
		// Field 100 holds the time string, 101 the time zone hour and 102 the SNTP flag.
		case 50:
			if (queryCallback != null) {
				long reqId = uspMsg.getXXLSIZE(0, 0);
				String  time = uspMsg.getStr(100);
				int timeZoneHour = uspMsg.getUI(101,-1);
				int isUsingSNTP = uspMsg.getUI(102,-1);
				queryCallback.onReqStreamerTimeZone(reqId, time, timeZoneHour, isUsingSNTP);
			}
			break;
			
		case 90:
			if (queryCallback != null) {
				long reqId = uspMsg.getXXLSIZE(0, 0);
				// Fields 300 and 301 hold the total and the free SD card space.
				long totalSpace = uspMsg.getXXLSIZE(300, 0);
				long freeSpace = uspMsg.getXXLSIZE(301, 0);
				queryCallback.onReqStreamerSDCardInfo(reqId, totalSpace, freeSpace);
			}
			break;
			
		case 120:
			if (queryCallback != null) {
				long reqId = uspMsg.getXXLSIZE(0, 0);
				// Field 400 holds the Wi-Fi status.
				int wifiStatus = uspMsg.getUI(400, -1);
				queryCallback.onReqStreamerWifiStatus(reqId, wifiStatus);
			}
			break;
		default:
			break;
		}
	}

	private void handleCmdMsg(CbpMessage uspMsg) {
		switch (uspMsg.getMsgID()) {
		case 0:
		case 10:
		case 40:
		case 60:
		case 70:
		case 80:
		case 100:
		case 110:
		case 130:
		case 140:
			if(cmdCallback!=null){
				long reqId = uspMsg.getXXLSIZE(0, 0);
				int result = uspMsg.getUI(1, -1);
				cmdCallback.onCmdRequestStatus(reqId, result);
			}
			break;
		
		case 50:
			if(queryCallback!=null){
				long reqId = uspMsg.getXXLSIZE(0, 0);
				String  time = uspMsg.getStr(100); 
				int timeZoneHour = uspMsg.getUI(101,-1);
				int isUsingSNTP = uspMsg.getUI(102,-1);
				queryCallback.onReqStreamerTimeZone(reqId, time,timeZoneHour, isUsingSNTP);
			}
		   break;
		   
		case 90:
			if(queryCallback!=null){
				long reqId = uspMsg.getXXLSIZE(0, 0);
				long totolbytesByte = uspMsg.getXXLSIZE(300,0);
				long availbytesByte = uspMsg.getXXLSIZE(301,0);
				queryCallback.onReqStreamerSDCardInfo(reqId, totolbytesByte, availbytesByte);
			}
		   break;
		   
		case 120:
			if(queryCallback!=null){
				long reqId = uspMsg.getXXLSIZE(0, 0);
				int status = uspMsg.getUI(400,-1);
				queryCallback.onReqStreamerWifiStatus(reqId, status);
			}
		   break;
		default:
			break;
		}
	}
	
}
