// Stand-in for the com.tandong.sa bundle (no registry serves it): its loopj client is
// the served com.loopj.android:android-async-http one.
package com.tandong.sa.loopj;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
