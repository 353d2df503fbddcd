/*
 * Callback pair for receiving a fetched navigation graph, or the error raised while fetching it.
 */
package app.navigation;

import app.navigation.error.NavigationException;

import com.calnevik.endpoint.indooraendpoint.model.NavigationGraph;

public interface NavigationListener {
    void onNavigationResponse(NavigationGraph navigationGraph);

    void onNavigationError(NavigationException e);
}
