/*
 * Starts a background GetNavigationResponse task for a route and relays its outcome to a
 * NavigationListener. The presenter implements the task's listener interface, so onResponse and
 * onError just forward to the matching listener method. The navigation type given at construction
 * is passed to every task it starts.
 */
package app.navigation;

import android.os.AsyncTask;

import app.navigation.error.NavigationException;

import com.calnevik.endpoint.indooraendpoint.model.Location;
import com.calnevik.endpoint.indooraendpoint.model.NavigationGraph;
import com.calnevik.navigator.asynctask.GetNavigationResponse;

public class NavigationPresenter implements GetNavigationResponse.NavigationResponseListener {
    private NavigationListener listener;
    private String navigationType;

    public NavigationPresenter(NavigationListener listener, String navigationType) {
        this.listener = listener;
        this.navigationType = navigationType;
    }

    @Override
    public void onError(NavigationException e) {
        listener.onNavigationError(e);
    }

    public void fetchNavigation(Location fromPoint,
                                long destinationPoint,
                                boolean shortest) {
        // Each call creates a new task because an AsyncTask runs only once; the thread pool
        // executor lets several requests run in parallel instead of queuing serially.
        new GetNavigationResponse(this, navigationType).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                fromPoint, destinationPoint, shortest);
    }

    @Override
    public void onResponse(NavigationGraph navigationGraph) {
        listener.onNavigationResponse(navigationGraph);
    }
}
