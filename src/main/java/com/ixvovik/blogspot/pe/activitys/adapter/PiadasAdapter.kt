/*
 * Lists the jokes of one category and wires three buttons on each row: copy to the clipboard, send
 * through WhatsApp, or send through any app the user picks. Every button follows the same steps:
 * do the share action, show the interstitial ad if one is ready, then add one to the joke's share
 * count on the server and in the local list, which redraws the rows. listaIdPiadas and listaPiadas
 * are read by the same position, and idCategoria with nomeCategoria name the Firestore collection
 * the jokes live in.
 */
package com.ixvovik.blogspot.pe.activitys.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.ixvovik.blogspot.pe.activitys.R
import com.ixvovik.blogspot.pe.activitys.holder.PiadaViewHolder
import com.ixvovik.blogspot.pe.activitys.model.Piada

import es.dmoral.toasty.Toasty

/**
 * listaIdPiadas[i] must be the document id of listaPiadas[i]. Only listaPiadas sets the row count.
 */
class PiadasAdapter(private val db: FirebaseFirestore,
                    private val listaIdPiadas: List<String>,
                    private val listaPiadas: List<Piada>,
                    private val nomeCategoria: String,
                    private val idCategoria: String,
                    private val interstitialAd : InterstitialAd) : RecyclerView.Adapter<PiadaViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PiadaViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_piada, parent, false)
        return PiadaViewHolder(v)
    }

    override fun getItemCount(): Int {
        return listaPiadas.size
    }

    override fun onBindViewHolder(piadaViewHolder: PiadaViewHolder, position: Int) {
        val piada = listaPiadas[position]
        val idPiada = listaIdPiadas[position]
        piadaViewHolder.setPiada(piada)
        val itemView = piadaViewHolder.itemView

        val botaoCopiarPiada = itemView.findViewById<SimpleDraweeView>(R.id.botao_copiar)
        botaoCopiarPiada.setOnClickListener({
            copiaPiada(itemView, piada)
            exibeIntersticialSeCarregado()
            atualizaCompartilhamentoNoServidor(idPiada, piada, position)
        })

        val botaoWhatsapp = itemView.findViewById<SimpleDraweeView>(R.id.botao_whatsapp)
        botaoWhatsapp.setOnClickListener({
            compartilhaPiadaViaWhatsApp(itemView, piada)
            exibeIntersticialSeCarregado()
            atualizaCompartilhamentoNoServidor(idPiada, piada, position)
        })

        val botaoCompartilhar = itemView.findViewById<SimpleDraweeView>(R.id.botao_compartilhar)
        botaoCompartilhar.setOnClickListener({
            compartilhaPiadaViaOutros(itemView, piada)
            exibeIntersticialSeCarregado()
            atualizaCompartilhamentoNoServidor(idPiada, piada, position)
        })
    }

    internal fun exibeIntersticialSeCarregado() {
        // When no ad has finished loading, nothing is shown and the share goes on without an ad.
        if (interstitialAd.isLoaded) {
            interstitialAd.show()
        }
    }

    private fun atualizaNumeroCompartilhamentosNoAdapter(position: Int) {
        val piada = listaPiadas[position]
        // This changes the Piada object held in the list itself, so the new count shows on the
        // next bind. notifyDataSetChanged rebinds every row, not just this one.
        piada.numeroCompartilhamentos++
        notifyDataSetChanged()
    }

    internal fun compartilhaPiadaViaOutros(itemView: View, piada: Piada) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_TEXT, piada.texto)
        // The chooser lists every app that accepts plain text, so the user picks one each time.
        itemView.context.startActivity(Intent.createChooser(sharingIntent, "Enviar via"))
    }

    internal fun compartilhaPiadaViaWhatsApp(itemView: View, piada: Piada) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        // Restricting the intent to the WhatsApp package means startActivity throws when WhatsApp
        // is not installed, and the catch below turns that into a warning toast.
        sharingIntent.setPackage("com.whatsapp")
        sharingIntent.putExtra(Intent.EXTRA_TEXT, piada.texto)
        try {
            itemView.context.startActivity(sharingIntent)
        } catch (ex: Exception) {
            val t = Toasty.warning(itemView.context, "Whatsapp não está instalado no seu dispositivo", Toast.LENGTH_SHORT, true);
            t.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            t.show();
        }
    }

    internal fun copiaPiada(itemView: View, piada: Piada) {
        val clipboard = itemView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is descriptive only; the text placed on the clipboard is the joke alone.
        val clip = ClipData.newPlainText("simple text", piada.texto)
        clipboard.primaryClip = clip
        val t = Toasty.success(itemView.context, "Piada copiada!", Toast.LENGTH_LONG, true);
        t.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
        t.show();
    }

    /**
     * Adds one to the count at piadas/{idCategoria}/{nomeCategoria}/{idPiada}, the same path
     * CategoriasAdapter writes to. The server does the increment, so shares that other users made
     * since this list was loaded are kept.
     */
    internal fun atualizaCompartilhamentoNoServidor(idPiada: String, piada: Piada, position: Int) {
        db.collection("piadas")
                .document(idCategoria)
                .collection(nomeCategoria)
                .document(idPiada)
                .update("numeroCompartilhamentos", FieldValue.increment(1))
        // The local count goes up at once, without waiting for the server update to succeed. If
        // that write fails, the shown number can run ahead of the stored one.
        atualizaNumeroCompartilhamentosNoAdapter(position)
    }
}
