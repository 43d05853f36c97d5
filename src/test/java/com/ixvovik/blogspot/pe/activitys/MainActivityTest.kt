/*
 * Robolectric tests of MainActivity. Three categories are stored under ids that are out of name
 * order. The activity is then built and the main looper drained, and the tests check the order of
 * the list and the intent sent by a row tap.
 */
package com.ixvovik.blogspot.pe.activitys

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.google.firebase.firestore.FirebaseFirestore
import com.ixvovik.blogspot.pe.activitys.model.Categoria
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun abreMainActivity(): MainActivity {
        val categorias = FirebaseFirestore.getInstance().collection("categorias")
        categorias.document("c1").set(Categoria("Sogra", false))
        categorias.document("c2").set(Categoria("Animais", false))
        categorias.document("c3").set(Categoria("Futebol", false))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Assumes each row is itself a TextView and that every row is laid out; three short rows fit
     * on screen.
     */
    private fun RecyclerView.textos() = (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }

    @Test
    fun mostraCategoriasOrdenadasPorNome() {
        val activity = abreMainActivity()
        assertEquals(listOf("Animais", "Futebol", "Sogra"), activity.listaCategorias.textos())
    }

    @Test
    fun tocarNaCategoriaAbreSuasPiadasComONomeNaBarra() {
        val activity = abreMainActivity()
        // After sorting by name, child 1 is Futebol, whose document id is c3, so the extras show
        // that the id and the name come from the same row.
        activity.listaCategorias.getChildAt(1).performClick()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ListaPiadas::class.java.name, intent.component!!.className)
        assertEquals("c3", intent.getStringExtra("idCategoria"))
        assertEquals("Futebol", intent.getStringExtra("nomeCategoria"))
        val listaPiadas = Robolectric.buildActivity(ListaPiadas::class.java, intent).setup().get()
        // Starting the intent for real shows that ListaPiadas puts nomeCategoria in its action bar
        // title.
        assertEquals("Futebol", listaPiadas.supportActionBar!!.title)
    }
}
