// Stand-in for Toasty: each call hands on to android.widget.Toast.makeText, with no styled icon.
package es.dmoral.toasty

import android.content.Context
import android.widget.Toast

object Toasty {

    /**
     * Unlike Toasty, no green or yellow background tint.
     */
    fun success(context: Context, message: CharSequence, duration: Int, withIcon: Boolean): Toast =
            Toast.makeText(context, message, duration)

    fun warning(context: Context, message: CharSequence, duration: Int, withIcon: Boolean): Toast =
            Toast.makeText(context, message, duration)
}
