/*
 * Shows Firestore "categorias" documents in a RecyclerView sorted by "nome", with a banner ad
 * loaded below. onCreate first sets up the Firestore instance, then inflates the layout, then
 * loads the ad, then queries the server. Each fetched document is added to two parallel lists that
 * are handed to CategoriasAdapter. The paging helpers keep the last fetched snapshot in
 * lastVisible so that the next query can continue after it.
 */
package com.ixvovik.blogspot.pe.activitys

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.firestore.Query
import com.ixvovik.blogspot.pe.activitys.adapter.CategoriasAdapter
import com.ixvovik.blogspot.pe.activitys.model.Categoria
import com.ixvovik.blogspot.pe.activitys.util.EndlessRecyclerViewScrollListener

class MainActivity : AppCompatActivity() {

    private lateinit var db: FirebaseFirestore
    /**
     * Resolved lazily on first access, so it must not be read before setContentView runs in
     * carregaLayout.
     */
    val listaCategorias: RecyclerView by lazy { findViewById<RecyclerView>(R.id.lista_categorias) }
    private val linearLayoutManager by lazy { LinearLayoutManager(this) }
    /**
     * Typed as Long because Query.limit takes a Long. With 15, the first page holds documents 1–15
     * and the next page starts after document 15.
     */
    val numeroCategoriasBaixadasPorVez = 15L
    /**
     * Assigned only when a query returns at least one document. Reading it before that throws
     * UninitializedPropertyAccessException, so startAfter depends on an earlier load having
     * succeeded with data.
     */
    private lateinit var lastVisible: DocumentSnapshot
    /**
     * Kept index-aligned with listaIdCategorias: position i in both lists refers to the same
     * Firestore document, and the adapter receives both lists by reference.
     */
    val categorias = arrayListOf<Categoria>()
    val listaIdCategorias = arrayListOf<String>()

    /**
     * The order matters: db must exist before any query, and the layout must be set before
     * listaCategorias is resolved.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firestoreConfig()
        carregaLayout()
        carregaAdmob()
        carregaTodasCategoriasDoServidor() // estatica
    }

    private fun carregaAdmob(){
        val adRequest = AdRequest.Builder().build()
        // The safe call skips the ad request when the layout has no view with this id.
        findViewById<AdView>(R.id.admob_tela_inicial)?.loadAd(adRequest)
    }

    /**
     * Carrega mais categorias do servidor a partir da ultima baixada, conforme a lista e rolada.
     */
    private fun caregaMaisCategoriasDoServidor() {
        listaCategorias.addOnScrollListener(
                object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
                    // Repeats the same name ordering as the first load, so startAfter(lastVisible)
                    // continues the sequence instead of jumping elsewhere.
                    override fun onLoadMore(page: Int, totalItemsCount: Int) {
                        db.collection("categorias").orderBy("nome", Query.Direction.ASCENDING)
                                .startAfter(lastVisible)
                                .limit(numeroCategoriasBaixadasPorVez)
                                .get()
                                .addOnCompleteListener { task ->
                                    if (task.isSuccessful) {
                                        // An empty page leaves lastVisible unchanged and skips the
                                        // refresh, so scrolling at the end of the collection adds
                                        // nothing.
                                        if (!task.result!!.isEmpty) {
                                            for (document in task.result!!) {
                                                val categoria = document.toObject(Categoria::class.java)
                                                categorias.add(categoria)
                                                listaIdCategorias.add(document.id)
                                            }

                                            listaCategorias.adapter?.notifyDataSetChanged()
                                            // For a full page of 15 documents this takes index 14,
                                            // the cursor for the following page.
                                            lastVisible = task.result!!.documents[task.result!!.size() - 1]
                                        }
                                    }
                                }
                    }
                }
        )
    }

    private fun carregaTodasCategoriasDoServidor() {
        db.collection("categorias").orderBy("nome", Query.Direction.ASCENDING)
                .get()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        for (document in task.result!!) {
                            val categoria = document.toObject(Categoria::class.java)
                            categorias.add(categoria)
                            listaIdCategorias.add(document.id)
                            Log.d("teste", categoria.nome + " = " + document.id)
                        }
                        // The adapter is created only after the whole result has been appended. A
                        // failed task leaves the list without an adapter.
                        listaCategorias.adapter =
                                CategoriasAdapter(this, db, categorias, listaIdCategorias)
                        // The size check keeps an empty collection from indexing documents[-1].
                        if (task.result!!.size() > 0) {
                            lastVisible = task.result!!.documents[task.result!!.size() - 1]
                        }
                    }
                }
    }

    private fun carregaPrimeirasCategoriasDoServidor() {
        db.collection("categorias").orderBy("nome", Query.Direction.ASCENDING)
                .limit(numeroCategoriasBaixadasPorVez)
                .get()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        for (document in task.result!!) {
                            val categoria = document.toObject(Categoria::class.java)
                            categorias.add(categoria)
                            listaIdCategorias.add(document.id)
                            Log.d("teste", categoria.nome.toString())
                        }
                        listaCategorias.adapter =
                                CategoriasAdapter(this, db, categorias, listaIdCategorias)

                        // categorias accumulates across loads, so this checks everything fetched
                        // so far, not only this query.
                        if (categorias.size == 0) { // em caso de dar problema com a internet, so vai mostrar ela quando nao baixar nada
                            findViewById<ImageView>(R.id.icone_sem_internet).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.texto_mensagem_sem_internet).visibility = View.VISIBLE
                        } else {
                            lastVisible = task.result!!.documents[task.result!!.size() - 1]
                        }
                    }
                }
    }

    private fun carregaLayout() {
        setContentView(R.layout.activity_categorias)
        listaCategorias.layoutManager = linearLayoutManager
    }

    /**
     * document() with no argument generates a fresh id each time, so running this again writes
     * every name a second time under new ids. The writes are not awaited.
     */
    private fun adicionaCategoriasNoServidor() {
        val nomesCategorias = resources.getStringArray(R.array.categorias)
        for (nome in nomesCategorias) {
            val docCategoria = db.collection("categorias").document()
            docCategoria.set(Categoria(nome, false))
        }
    }

    private fun firestoreConfig() {
        db = FirebaseFirestore.getInstance()
        // Firestore requires settings to be applied before any other use of the instance. Enabling
        // snapshot timestamps makes timestamp fields come back as Timestamp rather than Date.
        val settings = FirebaseFirestoreSettings.Builder()
                .setTimestampsInSnapshotsEnabled(true)
                .build()
        db.firestoreSettings = settings
        FirebaseFirestore.setLoggingEnabled(true)
    }
}
