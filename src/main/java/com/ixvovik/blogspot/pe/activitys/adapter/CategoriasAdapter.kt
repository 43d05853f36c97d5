/*
 * Shows a list of joke categories in a RecyclerView and opens the ListaPiadas screen for the one
 * tapped, passing its id and name. Row data comes from two lists that run side by side:
 * categoriasList gives the Categoria for a position, and listaIdCategorias gives its document id
 * at the same index. A private routine also reads 32 string arrays from resources and writes each
 * string as a new joke document under piadas/{categoryId}/{categoryName}, pairing array i with
 * category i.
 */
package com.ixvovik.blogspot.pe.activitys.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import com.google.firebase.firestore.FirebaseFirestore
import com.ixvovik.blogspot.pe.activitys.ListaPiadas
import com.ixvovik.blogspot.pe.activitys.R
import com.ixvovik.blogspot.pe.activitys.holder.CategoriaViewHolder
import com.ixvovik.blogspot.pe.activitys.model.Categoria
import com.ixvovik.blogspot.pe.activitys.model.Piada

import org.jetbrains.anko.startActivity

/**
 * Both lists must hold the same categories in the same order. The row count comes from
 * categoriasList alone, so listaIdCategorias needs at least that many entries or binding throws.
 */
class CategoriasAdapter(private val context: Context,
                        private val db: FirebaseFirestore,
                        private val categoriasList: List<Categoria>,
                        private val listaIdCategorias: List<String>) : RecyclerView.Adapter<CategoriaViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoriaViewHolder {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_categoria, parent, false)
        return CategoriaViewHolder(v)
    }

    override fun getItemCount(): Int {
        return categoriasList.size
    }

    override fun onBindViewHolder(categoriaViewHolder: CategoriaViewHolder, position: Int) {
        val categoria = categoriasList[position]
        val idCategoria = listaIdCategorias[position]
        categoriaViewHolder.setCategoria(categoria)
        categoriaViewHolder.itemView.setOnClickListener({
            // The id and name go as extras under the keys idCategoria and nomeCategoria. Together
            // they name the Firestore path piadas/{id}/{name} that holds this category's jokes.
            context.startActivity<ListaPiadas>("idCategoria" to idCategoria, "nomeCategoria" to categoria.nome);
        })
    }

    private fun adicionaPiadasNoServidor() {
        // The order of these arrays is what links them to categories. Array i is stored under
        // listaIdCategorias[i] and categoriasList[i].nome, so both lists need at least 32 entries
        // in this same order.
        val piadas = arrayListOf(
                context.resources.getStringArray(R.array.adultas),
                context.resources.getStringArray(R.array.advogados),
                context.resources.getStringArray(R.array.amizade),
                context.resources.getStringArray(R.array.animais),
                context.resources.getStringArray(R.array.argentino),
                context.resources.getStringArray(R.array.azarados),
                context.resources.getStringArray(R.array.baiano),
                context.resources.getStringArray(R.array.bichas),
                context.resources.getStringArray(R.array.bebados),
                context.resources.getStringArray(R.array.caipiras),
                context.resources.getStringArray(R.array.casais),
                context.resources.getStringArray(R.array.charadas),
                context.resources.getStringArray(R.array.cornos),
                context.resources.getStringArray(R.array.criancas),
                context.resources.getStringArray(R.array.curtas),
                context.resources.getStringArray(R.array.diversas),
                context.resources.getStringArray(R.array.empregado),
                context.resources.getStringArray(R.array.engracadas),
                context.resources.getStringArray(R.array.escola),
                context.resources.getStringArray(R.array.esporte),
                context.resources.getStringArray(R.array.familia),
                context.resources.getStringArray(R.array.futebol),
                context.resources.getStringArray(R.array.gago),
                context.resources.getStringArray(R.array.gaucho),
                context.resources.getStringArray(R.array.idosos),
                context.resources.getStringArray(R.array.japones),
                context.resources.getStringArray(R.array.joazinho),
                context.resources.getStringArray(R.array.loiras),
                context.resources.getStringArray(R.array.papagaio),
                context.resources.getStringArray(R.array.politicos),
                context.resources.getStringArray(R.array.portugues),
                context.resources.getStringArray(R.array.sogra)
        )
        for (i in 0 until piadas.size) {
            Log.d("teste", "${i} - ${categoriasList.size}")
            for (j in 0 until piadas[i].size) {
                // Each joke starts with a share count of 0.
                val piada = Piada(piadas[i][j], 0)
                db.collection("piadas")
                        .document(listaIdCategorias[i])
                        .collection(categoriasList[i].nome)
                        .document()
                        .set(piada)
                Log.d("teste", "Categoria = ${categoriasList[i].nome}")
                Log.d("teste", "piada = ${piadas[i][j]}")
            }
        }
    }
}
