/*
 * Shows one category's jokes from Firestore in a RecyclerView, fetched in pages of 15. onCreate
 * sets up Firestore, inflates the layout, loads the ads, fetches the first page and then attaches
 * a scroll listener that fetches the following pages. Both fetches add to the same two parallel
 * lists that the adapter reads. lastVisible holds the last document of the newest page and serves
 * as the cursor for the next query. If the first fetch fails or returns nothing, a no-internet
 * icon and message are shown.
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
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.ixvovik.blogspot.pe.activitys.adapter.PiadasAdapter
import com.ixvovik.blogspot.pe.activitys.model.Piada
import com.ixvovik.blogspot.pe.activitys.util.EndlessRecyclerViewScrollListener

class ListaPiadas: AppCompatActivity() {

    internal lateinit var db: FirebaseFirestore
    /**
     * Kept in step with listaIdPiadas: index i of each list refers to the same Firestore document.
     * Both lists are passed to the adapter, so later appends appear once notifyDataSetChanged is
     * called.
     */
    internal val arrayListPiadas = ArrayList<Piada>()
    internal val listaIdPiadas = ArrayList<String>()
    internal val listaPiadas: RecyclerView by lazy { findViewById<RecyclerView>(R.id.lista_piadas) }

    /**
     * Cursor for startAfter. It is assigned only when a fetch returns at least one document.
     */
    internal lateinit var lastVisible: DocumentSnapshot

    /**
     * Page size. The first query returns documents 1–15, and the next query starts after document
     * 15, returning 16–30.
     */
    internal val numeroPiadasBaixadasPorVez = 15L

    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    private val extras: Bundle by lazy {
        intent.extras
    }

    /**
     * Read from the launching intent and used as the document under "piadas". nomeCategoria names
     * the subcollection beneath it and is also the action bar title.
     */
    internal val idCategoria: String by lazy {
        extras.getString("idCategoria")
    }

    internal val nomeCategoria: String by lazy {
        extras.getString("nomeCategoria")
    }


    private lateinit var interstitial: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run first because db is lateinit and is used by both fetches.
        firestoreConfig()

        // setContentView has to happen before the lazy listaPiadas is first read, otherwise
        // findViewById has no views to search.
        carregaLayout()

        carregaAdmob()

        carregaPrimeirasPiadasPorCategoria()

        caregaMaisPiadasDoServidor()
    }


    private fun carregaAdmob() {
        val adRequest = AdRequest.Builder()
                .build()

        interstitial = InterstitialAd(this)
        interstitial.adUnitId = "ca-app-pub-0000000000000000/0000000000"

        interstitial.loadAd(adRequest)

        findViewById<AdView?>(R.id.admob_tela_piadas)?.loadAd(adRequest)
    }

    fun carregaPrimeirasPiadasPorCategoria(): Unit {

        db.collection("piadas").document(idCategoria)
                .collection(nomeCategoria)
                .limit(numeroPiadasBaixadasPorVez)
                .get()
                .addOnCompleteListener {
                    if (it.isSuccessful) {
                        for (document in it.result!!) {
                            val p = document.toObject(Piada::class.java)
                            arrayListPiadas.add(p)
                            listaIdPiadas.add(document.id)
                            Log.d("teste", "Numero piadas da categoria $nomeCategoria = ${arrayListPiadas.size}")

                        }

                        // The adapter is created only after the first result arrives, even when
                        // that result is empty.
                        listaPiadas.adapter = PiadasAdapter(db, listaIdPiadas, arrayListPiadas, nomeCategoria, idCategoria, interstitial)

                        // With 15 documents returned, documents[14] becomes the cursor for the
                        // next page.
                        if (arrayListPiadas.size == 0) {
                            findViewById<ImageView>(R.id.icone_sem_internet).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.texto_mensagem_sem_internet).visibility = View.VISIBLE
                        } else lastVisible = it.result!!.documents[it.result!!.size() - 1]


                    } else {
                        findViewById<ImageView>(R.id.icone_sem_internet).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.texto_mensagem_sem_internet).visibility = View.VISIBLE
                    }
                }

    }

    private fun caregaMaisPiadasDoServidor() {
        listaPiadas.addOnScrollListener(object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {

                db.collection("piadas").document(idCategoria)
                        .collection(nomeCategoria)
                        .startAfter(lastVisible)
                        .limit(numeroPiadasBaixadasPorVez)
                        .get()
                        .addOnCompleteListener {
                            if (it.isSuccessful) {
                                // An empty page means no further documents exist, so lastVisible
                                // and the adapter are left unchanged.
                                if (!it.result!!.isEmpty) {

                                    for (document in it.result!!) {
                                        val p = document.toObject(Piada::class.java)
                                        arrayListPiadas.add(p)
                                        listaIdPiadas.add(document.id)

                                    }

                                    // The adapter already holds these same lists, so refreshing it
                                    // is enough to show the appended items.
                                    listaPiadas.adapter?.notifyDataSetChanged()
                                    lastVisible = it.result!!.documents[it.result!!.size() - 1]

                                    Log.d("teste", "Numero piadas da categoria $nomeCategoria = ${arrayListPiadas.size}")
                                }
                            }
                        }
            }
        })
    }


    /**
     * Settings are applied before any query is issued on this instance.
     */
    private fun firestoreConfig() {
        db = FirebaseFirestore.getInstance()
        val settings = FirebaseFirestoreSettings.Builder()
                .setTimestampsInSnapshotsEnabled(true)
                .build()
        db.firestoreSettings = settings
        FirebaseFirestore.setLoggingEnabled(true)

    }

    private fun carregaLayout() {
        setContentView(R.layout.activity_lista_piadas)
        supportActionBar?.title = nomeCategoria

        // The same LinearLayoutManager is given to the endless scroll listener, which uses it to
        // detect when the end of the list is near.
        listaPiadas.layoutManager = linearLayoutManager
    }


}
