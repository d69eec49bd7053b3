package com.taltavik.rvs.viewer.bean;

/**
 * A file or folder on a streamer, as RvsFileManager parses it.
 */
public class RvsFile {
    private String fileName;
    /**
     * Kept as the parsed text; it is not turned into a date here.
     */
    private String createTime;
    private String filePath;
    /**
     * A long, so sizes past 2147483647 bytes, about 2 GB, still fit.
     */
    private long fileSize;
    /**
     * Set separately from the other fields; nothing here derives it from the name or path.
     */
    private boolean folder;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }
}
