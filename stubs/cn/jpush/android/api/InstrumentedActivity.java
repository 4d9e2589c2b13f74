// Stand-in for the JPush client SDK (push service; not served): the SDK's activity base, which
// reports the activity's resume and pause to the push server; nothing is reported here.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
