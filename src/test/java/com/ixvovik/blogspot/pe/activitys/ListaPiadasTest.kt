/*
 * Robolectric tests of ListaPiadas. Each test stores jokes in the in-process Firestore under a
 * category id that no other test uses, opens the activity through the same intent a row tap sends,
 * and drains the main looper so query results reach the adapter. It then checks the rows, the
 * no-internet notice, paging on scroll, and the copy, WhatsApp and share buttons. The separate ids
 * keep documents stored by one test out of another's lists, should the store outlive a test.
 */
package com.ixvovik.blogspot.pe.activitys

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.firebase.firestore.FirebaseFirestore
import com.ixvovik.blogspot.pe.activitys.model.Piada
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ListaPiadasTest {

    /**
     * Jokes are read from piadas/{idCategoria}/Curtas, the same path abreCategoria writes and
     * passes in the extras.
     */
    private val piadas = FirebaseFirestore.getInstance().collection("piadas")

    /**
     * Runs every task waiting on the paused main looper, so query callbacks and the adapter
     * updates they cause land before any assertion.
     */
    private fun espera() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Stores the jokes "Piada i", each shared i times, under a category of the test's own, and
     * opens that category as a tap on its row does.
     */
    private fun abreCategoria(idCategoria: String, quantidade: Int): ListaPiadas {
        val categoria = piadas.document(idCategoria).collection("Curtas")
        // Zero-padded ids keep string order equal to numeric order below 100, for example p02
        // before p10. Each joke's count equals its number.
        for (i in 0 until quantidade) categoria.document("p%02d".format(i)).set(Piada("Piada $i", i))
        val intent = Intent(RuntimeEnvironment.getApplication(), ListaPiadas::class.java)
                .putExtra("idCategoria", idCategoria)
                .putExtra("nomeCategoria", "Curtas")
        // setup() takes the activity through create, start, resume and visible, so the first query
        // is issued before espera() delivers its result.
        val activity = Robolectric.buildActivity(ListaPiadas::class.java, intent).setup().get()
        espera()
        return activity
    }

    /**
     * Only rows that are laid out have a holder, so the !! throws for a position that is off
     * screen.
     */
    private fun ListaPiadas.linha(posicao: Int) = listaPiadas.findViewHolderForAdapterPosition(posicao)!!.itemView

    private fun View.texto(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Reads both views of the notice in a fixed order, so one list comparison checks them
     * together.
     */
    private fun ListaPiadas.visibilidadeDoAviso() = listOf(
            findViewById<View>(R.id.icone_sem_internet).visibility,
            findViewById<View>(R.id.texto_mensagem_sem_internet).visibility)

    @Test
    fun mostraAsPrimeiras15PiadasComTextoEContagem() {
        val activity = abreCategoria("primeira", 20)

        // Twenty jokes are stored but only 15 are shown: the first page stops at 15, and the rest
        // wait for a scroll.
        assertEquals(15, activity.listaPiadas.adapter!!.itemCount)
        assertEquals("Piada 2", activity.linha(2).texto(R.id.texto_piada))
        assertEquals("2 compartilhamentos", activity.linha(2).texto(R.id.numero_compartilhamentos))
        assertEquals(listOf(View.GONE, View.GONE), activity.visibilidadeDoAviso())
    }

    @Test
    fun categoriaSemPiadasMostraOAvisoSemInternet() {
        // With no documents the query comes back empty, and the activity shows the same notice it
        // uses for a lost connection.
        val activity = abreCategoria("vazia", 0)

        assertEquals(listOf(View.VISIBLE, View.VISIBLE), activity.visibilidadeDoAviso())
    }

    @Test
    fun rolarAteOFimCarregaAsProximasUmaVezEUmaPaginaVaziaNaoMudaNada() {
        val activity = abreCategoria("rolagem", 20)

        // The last visible row is now within 5 of the 15 rows, which starts the second page; its
        // result stays queued until espera().
        activity.listaPiadas.scrollBy(0, 100000)
        // Still near the end before the next page arrives: no second load.
        activity.listaPiadas.scrollBy(0, -10)
        // Delivers the second page: the 15 rows plus the 5 left give all 20, in order and without
        // duplicates.
        espera()
        assertEquals((0 until 20).map { "Piada $it" }, activity.arrayListPiadas.map { it.texto })

        // Twenty rows is more than the 15 at the last request, so this scroll asks for page 3. It
        // comes back empty and must leave the count at 20.
        activity.listaPiadas.scrollBy(0, 100000)
        espera()
        assertEquals(20, activity.listaPiadas.adapter!!.itemCount)
    }

    @Test
    fun copiarPoeOTextoNaAreaDeTransferencia() {
        val activity = abreCategoria("copiar", 2)
        activity.linha(1).findViewById<View>(R.id.botao_copiar).performClick()

        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Piada 1", clipboard.primaryClip!!.getItemAt(0).text)
        // The Toasty stub hands on to Toast.makeText, so ShadowToast sees the success message.
        assertEquals("Piada copiada!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun whatsappEnviaOTextoOuAvisaQueNaoEstaInstalado() {
        val activity = abreCategoria("whatsapp", 1)
        val botao = activity.linha(0).findViewById<View>(R.id.botao_whatsapp)
        botao.performClick()

        // Robolectric records started intents instead of launching them; the first one is the
        // direct WhatsApp send.
        val envio = shadowOf(activity).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_SEND, "com.whatsapp", "text/plain"), listOf(envio.action, envio.`package`, envio.type))
        assertEquals("Piada 0", envio.getStringExtra(Intent.EXTRA_TEXT))

        // From here on, starting an intent that no installed activity resolves throws
        // ActivityNotFoundException, which the activity answers with the warning toast.
        shadowOf(activity.application).checkActivities(true)
        botao.performClick()
        assertEquals("Whatsapp não está instalado no seu dispositivo", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun compartilharAbreOEscolhedorEnviarVia() {
        val activity = abreCategoria("compartilhar", 1)
        activity.linha(0).findViewById<View>(R.id.botao_compartilhar).performClick()

        // The chooser carries the plain send intent in EXTRA_INTENT and its title in EXTRA_TITLE.
        val escolhedor = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, escolhedor.action)
        assertEquals("Enviar via", escolhedor.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val envio = escolhedor.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SEND, "text/plain"), listOf(envio.action, envio.type))
        assertEquals("Piada 0", envio.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun compartilharGuardaEMostraUmAMaisNaContagem() {
        val activity = abreCategoria("contagem", 2)
        val guardadas = piadas.document("contagem").collection("Curtas")
        // Reads p01 straight from the store, bypassing the activity's list; result is ready at
        // once because the stub's get() returns a finished Task.
        fun guardada() = guardadas.get().result!!.first { it.id == "p01" }.toObject(Piada::class.java)
        // Copying counts as a share: p01 starts at 1, so it should be stored and shown as 2.
        activity.linha(1).findViewById<View>(R.id.botao_copiar).performClick()
        espera()

        assertEquals(2, guardada().numeroCompartilhamentos)
        assertEquals("2 compartilhamentos", activity.linha(1).texto(R.id.numero_compartilhamentos))

        // Two other users share it meanwhile; the next share here keeps theirs.
        guardadas.document("p01").set(Piada("Piada 1", 4))
        activity.linha(1).findViewById<View>(R.id.botao_copiar).performClick()
        espera()
        // The store's 4 plus one gives 5. If the screen's 2 plus one were written instead, the
        // result would be 3, so the count must be incremented on the store side.
        assertEquals(5, guardada().numeroCompartilhamentos)
    }
}
