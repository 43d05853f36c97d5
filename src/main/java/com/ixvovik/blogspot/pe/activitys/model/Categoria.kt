package com.ixvovik.blogspot.pe.activitys.model

/**
 * A document of the collection "categorias". The default values give the no-argument form that
 * Firestore's toObject needs.
 */
data class Categoria(var nome: String = "", var favorita: Boolean = false)
