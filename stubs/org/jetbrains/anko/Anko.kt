// Stand-in for Anko's Context.startActivity: starts an explicit intent for T with the pairs as
// extras.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    // Every value is cast to Serializable; Anko also puts Parcelable and Bundle values by type.
    for ((chave, valor) in params) intent.putExtra(chave, valor as Serializable?)
    startActivity(intent)
}
