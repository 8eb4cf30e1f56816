/*
 * Callback contract for the host. Every customer-service request reports through one listener and
 * is told apart by an int type code. The nested enums give those codes and the values that hosts
 * pass for FAQ ratings, ticket kinds and contact kinds.
 */
package com.quanorix.android.game.sdk.css.open.listener;

/**
 * The host's callback for the customer-service calls; requestType is a CustomServiceListenerType value.
 */
public interface OnCustomServiceListener {

    void onSuccess(int requestType, String response);

    void onFailure(int requestType, int errorCode, String msg);

    enum CustomServiceListenerType {
        /**
         * The int passed to the callbacks is getType(), which starts at 1, not ordinal();
         * CustomServiceFAQTypeList has ordinal 0 but type 1.
         */
        CustomServiceFAQTypeList(1),
        CustomServiceFAQSearchById(2),
        CustomServiceFAQSearchByContent(3),
        CustomServiceFAQEvaluation(4),
        CustomServiceOpenAlbum(5),
        CustomServiceDeleteAlbumWithFile(6),
        CustomServiceCreateTicket(7),
        CustomServiceTicketList(8),
        CustomServiceTicketMsgList(9),
        CustomServiceTicketReply(10);

        private final int type;

        CustomServiceListenerType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Sent as the lower-cased name.
     */
    enum FaqEvaluation {
        USEFUL, USELESS
    }

    enum TicketType {
        /**
         * Same codes as CreateTicketParameter.TicketType, kept as a separate enum.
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
     * Sent as the lower-cased name.
     */
    enum ContactType {
        EMAIL, PHONE
    }
}
