/*
 * Looks up the conversation screen's five views by id, stores them in the activity's fields, and
 * attaches click handlers that call the activity's acceptReply and send. Each lookup uses
 * findRequiredView, which fails with an exception if the id is not in the inflated layout, so
 * inject can only run after the content view is set. reset clears the same five fields.
 */
package kx.domeafavour.app.ui.conversations.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import kx.domeafavour.app.R;

public class ConversationViewActivity$$ViewInjector <T extends kx.domeafavour.app.ui.conversations.view.ConversationViewActivity > implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, android.R.id.list, "field 'listView'");
        target.listView = finder.castView(view, android.R.id.list, "field 'listView'");
        view = finder.findRequiredView(source, R.id.favourTitle, "field 'favourTitleTV'");
        target.favourTitleTV = finder.castView(view, R.id.favourTitle, "field 'favourTitleTV'");
        view = finder.findRequiredView(source, R.id.message_edit, "field 'messageET'");
        target.messageET = finder.castView(view, R.id.message_edit, "field 'messageET'");
        view = finder.findRequiredView(source, R.id.acceptBtn, "field 'acceptBtn' and method 'acceptReply'");
        target.acceptBtn = finder.castView(view, R.id.acceptBtn, "field 'acceptBtn'");
        // DebouncingOnClickListener drops a click that arrives right after another, so a double
        // tap calls acceptReply only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.acceptReply();
            }
        });
        view = finder.findRequiredView(source, R.id.sendBtn, "field 'sendBtn' and method 'send'");
        target.sendBtn = finder.castView(view, R.id.sendBtn, "field 'sendBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.send();
            }
        });

    }

    @Override
    public void reset(T target) {
        // Nulling the fields releases the views, but the click listeners set in inject stay on
        // those views.
        target.listView = null;
        target.favourTitleTV = null;
        target.messageET = null;
        target.acceptBtn = null;
        target.sendBtn = null;

    }
}
