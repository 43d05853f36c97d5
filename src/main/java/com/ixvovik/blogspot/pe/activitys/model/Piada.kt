package com.ixvovik.blogspot.pe.activitys.model

/**
 * A document of piadas/{idCategoria}/{nomeCategoria}. The default values give the no-argument
 * form that Firestore's toObject needs.
 */
data class Piada(var texto: String = "", var numeroCompartilhamentos: Int = 0)
