/*
 * Request body for creating a ticket, filled field by field by TicketPresenter.createTicket. The
 * nested enums map form selections to the values sent: TicketType by position to its numeric code,
 * and ContactType by its lower-cased name. ImageFile carries one uploaded file's URL and type.
 */
package com.quanorix.android.game.sdk.css.network.parameter;

import java.util.ArrayList;

public class CreateTicketParameter {

    /**
     * The built-in form's ticket kinds, in label order, with their ticket_type values.
     */
    public enum TicketType {
        /**
         * TicketPresenter.getTicketType uses declaration order as the label index, so reordering
         * the constants changes the code a label sends; for example, index 1 gives PAYMENT, which
         * is sent as 2.
         */
        GAME(1), PAYMENT(2), REPORT(3), BUG_SUGGESTION(4);

        private final int type;

        TicketType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * The built-in form's contact kinds, in the order of R.array.JkCssStrArrayContactType.
     */
    public enum ContactType {
        /**
         * Order matters here too: position 0 is EMAIL, which is also the fallback for an
         * out-of-range position.
         */
        EMAIL, PHONE
    }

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

    private String contactType;
    private String contact;
    private String content;
    private int ticketType;
    /**
     * Left null when the ticket has no uploaded files.
     */
    private ArrayList<ImageFile> imageFiles;

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTicketType() {
        return ticketType;
    }

    public void setTicketType(int ticketType) {
        this.ticketType = ticketType;
    }

    public ArrayList<ImageFile> getImageFiles() {
        return imageFiles;
    }

    public void setImageFiles(ArrayList<ImageFile> imageFiles) {
        this.imageFiles = imageFiles;
    }
}
