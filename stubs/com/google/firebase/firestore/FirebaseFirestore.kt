// Stand-in for Cloud Firestore, client and server: no Firestore server can be had here, so this
// is an in-process document store behind FirebaseFirestore.getInstance(), with only the members
// that the app calls. It answers through real com.google.android.gms.tasks Tasks.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Modifier

/** A stored document: its fields (null until set) and its sub-collections. */
internal class Documento {
    var dados: Map<String, Any?>? = null
    private val colecoes = HashMap<String, HashMap<String, Documento>>()

    fun colecao(nome: String) = CollectionReference(colecoes.getOrPut(nome) { HashMap() })
}

class FirebaseFirestore private constructor() {

    /** The store's root, which holds the top-level collections and no fields of its own. */
    private val raiz = Documento()

    var firestoreSettings = FirebaseFirestoreSettings.Builder().build()

    fun collection(collectionPath: String) = raiz.colecao(collectionPath)

    companion object {
        private val instancia = FirebaseFirestore()

        // Always returns the same instance; the real getInstance throws when no default
        // FirebaseApp has been initialized.
        @JvmStatic
        fun getInstance() = instancia

        /** This store writes no log, so there is nothing to switch. */
        @JvmStatic
        fun setLoggingEnabled(loggingEnabled: Boolean) {}
    }
}

class FirebaseFirestoreSettings private constructor(val timestampsInSnapshotsEnabled: Boolean) {

    class Builder {
        private var timestampsInSnapshotsEnabled = false

        fun setTimestampsInSnapshotsEnabled(value: Boolean) = apply { timestampsInSnapshotsEnabled = value }

        fun build() = FirebaseFirestoreSettings(timestampsInSnapshotsEnabled)
    }
}

/**
 * Documents ordered by the orderBy field where given, ties and un-ordered queries by id; each call
 * returns a new query.
 */
open class Query internal constructor(
        private val colecao: Map<String, Documento>,
        private val campo: String? = null,
        private val direcao: Direction = Direction.ASCENDING,
        private val depoisDe: DocumentSnapshot? = null,
        private val limite: Int = Int.MAX_VALUE) {

    enum class Direction { ASCENDING, DESCENDING }

    /**
     * A document without the orderBy field gets a null key and sorts first; real Firestore leaves
     * such documents out of ordered queries.
     */
    private val ordem = compareBy<DocumentSnapshot>({ campo?.let { c -> it.dados[c] as Comparable<*>? } }, { it.id })
            .let { if (direcao == Direction.DESCENDING) it.reversed() else it }

    fun orderBy(field: String, direction: Direction) = Query(colecao, field, direction, depoisDe, limite)

    fun startAfter(snapshot: DocumentSnapshot) = Query(colecao, campo, direcao, snapshot, limite)

    fun limit(limit: Long) = Query(colecao, campo, direcao, depoisDe, limit.toInt())

    fun get(): Task<QuerySnapshot> {
        val documentos = colecao.mapNotNull { (id, documento) -> documento.dados?.let { QueryDocumentSnapshot(id, it) } }
                .sortedWith(ordem)
                .filter { depoisDe == null || ordem.compare(it, depoisDe) > 0 }
                .take(limite)
        // The Task is already complete, while the real one completes only after a cache or server
        // read.
        return Tasks.forResult(QuerySnapshot(documentos))
    }
}

class CollectionReference internal constructor(private val colecao: HashMap<String, Documento>) : Query(colecao) {

    fun document() = document((1..20).map { ALFABETO.random() }.joinToString(""))

    fun document(documentPath: String) = DocumentReference(documentPath, colecao.getOrPut(documentPath) { Documento() })

    private companion object {
        const val ALFABETO = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    }
}

class DocumentReference internal constructor(private val id: String, private val documento: Documento) {

    fun collection(collectionPath: String) = documento.colecao(collectionPath)

    /** Stores the object's fields, replacing what the document held. */
    fun set(data: Any): Task<Void> {
        documento.dados = data.javaClass.declaredFields.filterNot { Modifier.isStatic(it.modifiers) }
                .associate { it.isAccessible = true; it.name to it.get(data) }
        return Tasks.forResult(null)
    }

    /** Sets the field; a FieldValue.increment adds to the number it holds, or stands alone. */
    fun update(field: String, value: Any?): Task<Void> {
        // Real Firestore fails here with a FirebaseFirestoreException of code NOT_FOUND, not
        // IllegalStateException.
        val dados = documento.dados ?: return Tasks.forException(IllegalStateException("No document to update: $id"))
        val novo = if (value is FieldValue) ((dados[field] as? Number)?.toLong() ?: 0) + value.soma else value
        documento.dados = dados + (field to novo)
        return Tasks.forResult(null)
    }
}

/** A value that update() works out on the server from what the field already holds. */
class FieldValue private constructor(internal val soma: Long) {

    companion object {
        @JvmStatic
        fun increment(l: Long) = FieldValue(l)
    }
}

open class DocumentSnapshot internal constructor(val id: String, internal val dados: Map<String, Any?>)

class QueryDocumentSnapshot internal constructor(id: String, dados: Map<String, Any?>) : DocumentSnapshot(id, dados) {

    /** A new object of that class, made with its no-argument form and filled from the fields. */
    fun <T> toObject(valueType: Class<T>): T {
        val objeto = valueType.getDeclaredConstructor().newInstance()
        for (campo in valueType.declaredFields) {
            if (campo.name in dados) {
                campo.isAccessible = true
                val valor = dados[campo.name]
                // Whole numbers are kept as Long by increments; an Int field takes them narrowed.
                campo.set(objeto, if (campo.type == Int::class.java && valor is Number) valor.toInt() else valor)
            }
        }
        return objeto
    }
}

class QuerySnapshot internal constructor(val documents: List<QueryDocumentSnapshot>) : Iterable<QueryDocumentSnapshot> {

    val isEmpty get() = documents.isEmpty()

    fun size() = documents.size

    override fun iterator() = documents.iterator()
}
