// Stand-in for the com.tandong.sa bundle (no registry serves it): hands on to the served
// loopj handler, whose onSuccess / onFailure the app overrides.
package com.tandong.sa.loopj;

public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
