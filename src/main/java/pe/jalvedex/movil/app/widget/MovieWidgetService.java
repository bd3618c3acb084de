/*
 * Supplies the widget's collection views by giving each request a MovieWidgetFactory built from
 * the request intent.
 */
package pe.jalvedex.movil.app.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import unnamed.MovieWidgetFactory;

public class MovieWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new MovieWidgetFactory(getApplicationContext(), intent);
    }
}
