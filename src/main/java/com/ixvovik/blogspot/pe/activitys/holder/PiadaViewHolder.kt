/*
 * Row holder for a joke: both TextViews are found once per holder, and setPiada fills in the
 * joke's text and its share count.
 */
package com.ixvovik.blogspot.pe.activitys.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.ixvovik.blogspot.pe.activitys.R
import com.ixvovik.blogspot.pe.activitys.model.Piada

class PiadaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val textoPiada = itemView.findViewById<TextView>(R.id.texto_piada)
    private val numeroCompartilhamentos = itemView.findViewById<TextView>(R.id.numero_compartilhamentos)

    fun setPiada(piada: Piada) {
        textoPiada.text = piada.texto
        // The count fills a format string resource; in the tests, a count of 2 reads "2
        // compartilhamentos".
        numeroCompartilhamentos.text =
                itemView.context.getString(R.string.numero_compartilhamentos, piada.numeroCompartilhamentos)
    }
}
