/*
 * Exercises the DataGraph repositories end to end against a BackendServer started afresh for each
 * test, with the graph built on that server's base URL. Tests that need a user call signIn, which
 * runs signUp and verifySignUpOtp with the one-time code read back from the Robolectric log, then
 * waits on the authState flow for the Authenticated global id. The other tests check rail paging,
 * the EPG window, team favourites, saved programs, the mapping of a legal page into blocks, and
 * how an HTTP 500 reaches the caller as a failed Result.
 */
package com.ralvonex.ballylive.feature.data

import com.ralvonex.ballylive.feature.domain.model.AuthState
import com.ralvonex.ballylive.feature.domain.model.LegalTextBlock
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import retrofit2.HttpException
import stubs.backend.BackendServer

/** The data layer's jobs, through the app's own repositories, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private lateinit var server: BackendServer
    private lateinit var graph: DataGraph

    @Before
    fun setUp() {
        // The server must be up first, because the graph is built on its baseUrl.
        server = BackendServer.start()
        graph = DataGraph(RuntimeEnvironment.getApplication(), server.baseUrl())
    }

    @After
    fun tearDown() {
        // Sign-out runs before server.stop, so any request it makes can still reach the server; it
        // runs for every test, signed in or not.
        runBlocking { graph.auth.signOut() }
        server.stop()
    }

    /** Signs up a fresh phone number with the code the sign-in stand-in logs; returns the global id. */
    private suspend fun signIn(): String {
        // The number changes from run to run; for a non-negative nanoTime the suffix lies in
        // 1,000,000..9,999,998 and always has seven digits, so a remainder of 234 gives
        // +15551000234.
        val phone = "+1555" + (1_000_000 + System.nanoTime() % 8_999_999)
        assertTrue(graph.auth.signUp(phone).isSuccess)
        // Takes the text after the last space of the newest log line under this tag, so the code
        // has to be the message's final word.
        val code = ShadowLog.getLogsForTag("ClerkStandIn").last().msg.substringAfterLast(' ')
        assertTrue(graph.auth.verifySignUpOtp(code).isSuccess)
        // first suspends until an Authenticated state is emitted, and it only returns a value that
        // matches the predicate, so the cast holds.
        return (graph.auth.authState.first { it is AuthState.Authenticated } as AuthState.Authenticated).globalId
    }

    @Test
    fun homeSectionsLoadMoreAtTheEndOfARail() = runBlocking {
        val sections = graph.home.getHomeSections()
        assertTrue(sections.isNotEmpty())
        assertTrue(sections.all { it.items.isNotEmpty() })
        // Throws NoSuchElementException if no rail reports hasMore.
        val paged = sections.first { it.paginationState?.hasMore == true }
        val state = paged.paginationState!!
        // The rail's own cursor and limit are passed back, so the call asks for the page after the
        // one already shown.
        val more = graph.home.loadMoreItems(state.componentType, state.apiType, state.nextCursor, state.limit)
        assertTrue(more.items.isNotEmpty())
        // No id may repeat one from the first page, which shows the cursor moved on instead of
        // serving the same items again.
        assertTrue(more.items.none { item -> paged.items.any { it.id == item.id } })
    }

    @Test
    fun milbZoneSectionsComeFromTheMilbPage() = runBlocking {
        val sections = graph.milb.getMilbZoneSections()
        assertTrue(sections.isNotEmpty())
    }

    @Test
    fun epgWindowIsFilledFromEveryPage() = runBlocking {
        val start = System.currentTimeMillis()
        // Three days is 3 × 24 × 3,600,000 = 259,200,000 ms after start.
        val end = start + 3 * 24 * 3_600_000L
        val data = graph.epg.getEpgData(start, end)
        val programs = data.programsByChannel.values.flatten()
        assertTrue(data.channels.isNotEmpty())
        // A program counts as in the window if it overlaps it, so programs that straddle either
        // edge pass.
        assertTrue(programs.all { it.endTime > start && it.startTime < end })
        // The backend pages the three-day query; programs on the last day come from later pages.
        assertTrue(programs.any { it.startTime > start + 2 * 24 * 3_600_000L })
    }

    @Test
    fun followThenUnfollowATeam() = runBlocking {
        val globalId = signIn()
        // The team id is passed as the string "11" but read back as the Long 11.
        graph.favorites.addFavoriteTeam("11")
        assertTrue(11L in graph.favorites.getFavoriteTeamIds(globalId))
        graph.favorites.removeFavoriteTeam("11")
        assertFalse(11L in graph.favorites.getFavoriteTeamIds(globalId))
    }

    @Test
    fun saveThenUnsaveAProgram() = runBlocking {
        signIn()
        // Uses the first upcoming item across all rails; it throws if Home has none.
        val programId = graph.home.getHomeSections().flatMap { it.items }.first { it.isUpcoming }.saveProgramId
        // toggle's result is the new saved state: true on the first call, false on the second.
        assertEquals(true, graph.saved.toggle(programId).getOrThrow())
        // refresh re-reads the saved ids, so each toggle is checked against what the backend
        // holds.
        assertTrue(programId in graph.saved.refresh().getOrThrow())
        assertEquals(false, graph.saved.toggle(programId).getOrThrow())
        assertFalse(programId in graph.saved.refresh().getOrThrow())
    }

    @Test
    fun legalPageIsMappedToItsBlocks() = runBlocking {
        val page = graph.legal.getPrivacyPolicy().getOrThrow()
        // The cast throws ClassCastException if the first block is not a heading.
        val heading = page.blocks.first() as LegalTextBlock.Heading
        assertEquals(1, heading.level)
        assertEquals("Privacy Policy", heading.text.text)
        assertTrue(page.blocks.any { it is LegalTextBlock.Paragraph })
        assertTrue(page.blocks.filterIsInstance<LegalTextBlock.ListBlock>().any { it.items.isNotEmpty() })
    }

    @Test
    fun serverErrorReachesTheCallerAsAFailedResult() = runBlocking {
        // Only the next request to this path fails; later requests are answered normally.
        server.failNext("/api/v3/public/catalog/faq", 500)
        val error = graph.legal.getFaq().exceptionOrNull()
        // Retrofit's HttpException carries the status code; the cast fails if the Result holds
        // some other exception.
        assertEquals(500, (error as HttpException).code())
    }
}
