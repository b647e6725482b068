package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recorder;

/**
 * One call recording. fileName is the phone number part of the file name (plus any rename text),
 * fileRename the file's actual name in the folder, path its absolute path and date the recording
 * time in milliseconds.
 */
public class Audio {
    private String fileName;
    private String path;
    private long date;
    private String directory;
    private String fileRename;

    public Audio() {
    }

    public Audio(String fileName, String path, long date, String directory) {
        this.fileName = fileName;
        this.path = path;
        this.date = date;
        this.directory = directory;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getFileRename() {
        return fileRename;
    }

    public void setFileRename(String fileRename) {
        this.fileRename = fileRename;
    }
}
