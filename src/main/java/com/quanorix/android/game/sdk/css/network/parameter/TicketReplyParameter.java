/*
 * Request body for replying to an existing ticket: the ticket id, the reply text and any uploaded
 * files, whose ImageFile has the same shape as CreateTicketParameter.ImageFile but is a separate
 * class.
 */
package com.quanorix.android.game.sdk.css.network.parameter;

import java.util.ArrayList;

public class TicketReplyParameter {

    /**
     * One uploaded file: the URL it is stored at and its type string.
     */
    public static class ImageFile {
        private String fileUrl;
        private String fileType;

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }
    }

    private int ticketId;
    private String content;
    /**
     * Null unless setImageFiles is called.
     */
    private ArrayList<ImageFile> imageFiles;

    public int getTicketId() {
        return ticketId;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<ImageFile> getImageFiles() {
        return imageFiles;
    }

    public void setImageFiles(ArrayList<ImageFile> imageFiles) {
        this.imageFiles = imageFiles;
    }
}
