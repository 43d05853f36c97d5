/*
 * Row holder for the category list: the TextView is found once per holder, and each bind writes
 * only the category's name, never favorita.
 */
package com.ixvovik.blogspot.pe.activitys.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.ixvovik.blogspot.pe.activitys.R
import com.ixvovik.blogspot.pe.activitys.model.Categoria

class CategoriaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val nomeCategoria = itemView.findViewById<TextView>(R.id.nome_categoria)

    fun setCategoria(categoria: Categoria) {
        nomeCategoria.text = categoria.nome
    }
}
