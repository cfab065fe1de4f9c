/*
 * Holds the latest release's details as the version endpoint reports them. All eight values are
 * fixed by the constructor. Getters expose the version number, description, urgency and download
 * URL; the id and the three dates appear only in toString.
 */
package com.raltavex.tv.inappupdate;

/**
 * The latest release as the version endpoint describes it.
 */
public class CheckUpdateResponse {
    private final String id;
    private final String versionNumber;
    private final String releaseDate;
    private final String description;
    /**
     * The release's urgent flag, returned by getUrgent.
     */
    private final boolean urgent;
    private final String downloadUrl;
    private final String createdAt;
    private final String updatedAt;

    public CheckUpdateResponse(String id, String versionNumber, String releaseDate, String description,
                               boolean urgent, String downloadUrl, String createdAt, String updatedAt) {
        this.id = id;
        this.versionNumber = versionNumber;
        this.releaseDate = releaseDate;
        this.description = description;
        this.urgent = urgent;
        this.downloadUrl = downloadUrl;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public String getDescription() {
        return description;
    }

    public boolean getUrgent() {
        return urgent;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String toString() {
        // Lists all eight fields, quoting each string value.
        return "CheckUpdateResponse{" +
                "id='" + id + '\'' +
                ", versionNumber='" + versionNumber + '\'' +
                ", releaseDate='" + releaseDate + '\'' +
                ", description='" + description + '\'' +
                ", urgent=" + urgent +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                '}';
    }
}
