/*
 * Holds the shared views of a points-of-interest screen: a progress bar, an empty-results message
 * and a panel shown when content is restricted. Subclasses supply the actual list widget and how
 * an adapter is set on it, and setUpViewsAfterLoading combines these once data is ready.
 */
package com.sydato.android.view;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.fragment.PoisFragment;
import com.sydato.android.view.adapter.PoiAdapter;
import com.sydato.persistence.BaseSessionState;
import com.sydato.ui.component.SpaceAwareEmptyState;

public abstract class PoisFragmentView {

    private final ProgressBar progressBar;
    private final TextView noResultsView;
    private final SpaceAwareEmptyState limitedContentView;

    public PoisFragmentView(View view, PoisFragment fragment) {
        noResultsView = (TextView) view.findViewById(R.id.empty);
        progressBar = (ProgressBar) view.findViewById(R.id.loadingPoisFragment);
        limitedContentView = (SpaceAwareEmptyState) view.findViewById(R.id.limitedContent);
    }

    /**
     * Hides the spinner, shows the empty message when the adapter has zero items, and installs the
     * adapter only if the list has none, so repeated loads keep the first adapter.
     */
    public void setUpViewsAfterLoading(PoiAdapter adapter) {
        showProgressBar(false);
        showNoResults(adapter.getCount() == 0);

        if (getAbsListView().getAdapter() == null) {
            setListAdapter(adapter);
        }
    }


    public void showNoResults(boolean show) {
        if (show) {
            noResultsView.setVisibility(View.VISIBLE);
        } else {
            noResultsView.setVisibility(View.GONE);
        }
    }

    /**
     * A true checkLimit hides the restricted panel; false shows it with a login prompt for
     * signed-out users or a no-access message for signed-in ones.
     */
    public void showPoisList(Context context, boolean checkLimit) {
        if (checkLimit) {
            limitedContentView.setVisibility(View.GONE);
        } else {
            limitedContentView.setVisibility(View.VISIBLE);

            if (!BaseSessionState.getInstance().isUserLoggedIn()) {
                limitedContentView.setTitle(context.getResources().getString(R.string.GATED_FEATURE_RESTRICTED_CONTENT_LOGIN_REQUIRED));
            } else {
                limitedContentView.setTitle(context.getResources().getString(R.string.GATED_FEATURE_NO_ACCESS));
            }
        }
    }

    public void showProgressBar(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    protected abstract AbsListView getAbsListView();
    public abstract void setListAdapter(ListAdapter adapter);
}
