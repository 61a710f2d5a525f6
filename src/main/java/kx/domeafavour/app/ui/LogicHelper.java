/*
 * Stateless rules that decide, from the signed-in account and a favour's replies and rates, who
 * owns a favour, who a reply conversation is with and whether a rating is still owed. isNotRated
 * builds on isOwner, countNotRatedReplies and getParticipantReply, so the owner and a participant
 * are judged by different tests. People are matched by comparing _id values with equals, not by
 * object identity.
 */
package kx.domeafavour.app.ui;

import java.util.List;

import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.Rate;
import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.data.api.model.User;
import kx.domeafavour.app.ui.login.UserManager;
import kx.domeafavour.app.user.UserAccount;

public class LogicHelper {

    public static boolean isOwner(UserAccount userAccount, Favour favour) {
        // A null account, favour or owner gives false instead of throwing, and equal ids match
        // even when the two user objects are separate copies.
        return userAccount != null && favour != null && favour.owner != null && userAccount._id.equals(favour.owner._id);
    }

    public static boolean showAcceptReplyButton(UserAccount userAccount, Reply reply) {
        // isOwner already rejects a null reply.favour, so deleted is read only on an existing
        // favour; only created or withdrawn replies can be accepted.
        return isOwner(userAccount, reply.favour) && !reply.favour.deleted && (reply.isStatusCreated() || reply.isStatusWithdrawn());
    }

    /**
     * Takes the first of user, from, to and favour owner that is set and differs from the current
     * account; e.g. the owner viewing a reply sees the replier's name. It gives an empty string
     * when no candidate qualifies.
     */
    public static String getConversationTitle(UserAccount userAccount, Reply reply) {
        User conversationUser;
        if (reply.user != null && !userAccount._id.equals(reply.user._id)) {
            conversationUser = reply.user;
        } else if (reply.from != null && !userAccount._id.equals(reply.from._id)) {
            conversationUser = reply.from;
        } else if (reply.to != null && !userAccount._id.equals(reply.to._id)) {
            conversationUser = reply.to;
        } else if (reply.favour.owner != null && !userAccount._id.equals(reply.favour.owner._id)) {
            conversationUser = reply.favour.owner;
        } else {
            conversationUser = null;
        }

        return conversationUser == null ? "" : conversationUser.getDisplayName();
    }

    /**
     * Only accepted replies count here, so this and countNotRatedReplies add up to the number of
     * accepted replies; a null or empty list gives 0.
     */
    public static int countRatedReplies(List<Reply> favourReplies) {
        int ratedReplies = 0;
        if (favourReplies != null && favourReplies.size() > 0) {
            for (Reply reply : favourReplies) {
                if (reply.isStatusAccepted() && reply.rate != null) {
                    ratedReplies++;
                }
            }
        }
        return ratedReplies;
    }

    public static int countNotRatedReplies(List<Reply> favourReplies) {
        int replyRatesToBeGiven = 0;
        if (favourReplies != null && favourReplies.size() > 0) {
            for (Reply reply : favourReplies) {
                if (reply.isStatusAccepted() && reply.rate == null) {
                    replyRatesToBeGiven++;
                }
            }
        }
        return replyRatesToBeGiven;
    }

    /**
     * Returns the first reply written by this account, or null when there is none or either
     * argument is null.
     */
    public static Reply getParticipantReply(UserAccount userAccount, List<Reply> favourReplies) {
        if (userAccount != null && favourReplies != null) {
            for (Reply reply : favourReplies) {
                if (userAccount._id.equals(reply.user._id)) {
                    return reply;
                }
            }
        }
        return null;
    }

    /**
     * The owner owes a rating while any accepted reply lacks one; a participant with an accepted
     * reply owes one until favour.rates holds a positive rate from them. Anyone else gets false.
     */
    public static boolean isNotRated(UserAccount userAccount, Favour favour) {
        if (isOwner(userAccount, favour)) {
            return countNotRatedReplies(favour.acceptedReplies) > 0;
        } else {
            Reply participantReply = getParticipantReply(userAccount, favour.acceptedReplies);
            if (participantReply != null && participantReply.isStatusAccepted()) {
                for (Rate rate : favour.rates) {
                    if (rate.rater._id.equals(userAccount._id) && rate.rate > 0) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    }



    public static boolean isRead(Favour favour) {
        // The Boolean is null-checked before unboxing; with no signed-in account every favour
        // counts as unread.
        return UserManager.peekUserAccount() != null && favour.isRead != null && favour.isRead;
    }

}
