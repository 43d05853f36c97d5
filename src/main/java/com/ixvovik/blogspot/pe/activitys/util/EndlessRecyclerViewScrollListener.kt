/*
 * Paging scroll listener: every scroll compares the adapter's size with the size at the last
 * request, and a subclass's onLoadMore fetches the next page.
 */
package com.ixvovik.blogspot.pe.activitys.util

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * Calls onLoadMore once when the last visible row comes within limiteVisivel rows of the end, and
 * not again until the list has grown. An empty list never asks, so no load starts before the
 * first rows have arrived.
 */
abstract class EndlessRecyclerViewScrollListener(private val layoutManager: LinearLayoutManager) :
        RecyclerView.OnScrollListener() {

    private val limiteVisivel = 5
    private var pagina = 0
    private var totalPedido = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val total = layoutManager.itemCount
        // Upward scrolls count too. With 15 rows and row 10 last visible, 10+5>=15 asks for page
        // 1. Until new rows arrive, 15 is not above totalPedido, so the request is not repeated.
        if (total > totalPedido && layoutManager.findLastVisibleItemPosition() + limiteVisivel >= total) {
            totalPedido = total
            onLoadMore(++pagina, total)
        }
    }

    abstract fun onLoadMore(page: Int, totalItemsCount: Int)
}
