/*
 * Loads one media chunk as a Media3 Loader task. Construction wraps a new data source from the
 * factory in a StatsDataSource, attaches the transfer listener and takes a fresh load-task id.
 * load() opens the data spec and feeds the bytes to the given extractor until it stops asking for
 * more or cancelLoad() sets the volatile flag from the loader's other thread. The source is closed
 * on every exit.
 */
package com.valsafen.android.internal.hesp

import androidx.media3.common.Format
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSourceUtil
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.StatsDataSource
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.upstream.Loader
import androidx.media3.extractor.DefaultExtractorInput
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.PositionHolder
import java.io.IOException

internal class HespChunk(dataSourceFactory: DataSource.Factory, dataSpec: DataSpec, private val extractor: Extractor, transferListener: TransferListener, trackFormat: Format, trackSelection: ExoTrackSelection, dataType: Int) : Loader.Loadable {

    val dataSpec: DataSpec
    val trackSelection: ExoTrackSelection
    val loadTaskId: Long
    val dataSource: StatsDataSource
    val dataType: Int
    val trackFormat: Format

    @Volatile
    private var loadCanceled: Boolean = false

    init {
        this.trackFormat = trackFormat
        this.dataSpec = dataSpec
        this.trackSelection = trackSelection
        this.dataType = dataType
        val dataSource2 = dataSourceFactory.createDataSource()
        this.dataSource = StatsDataSource(dataSource2)
        this.loadTaskId = LoadEventInfo.getNewId()
        dataSource2.addTransferListener(transferListener)
    }

    override fun cancelLoad() {
        this.loadCanceled = true
    }

    @Throws(IOException::class)
    override fun load() {
        try {
            // open() returns the resolved length of the request, which DefaultExtractorInput takes
            // as the stream length; starting from dataSpec.position keeps extractor positions
            // absolute.
            val defaultExtractorInput = DefaultExtractorInput(this.dataSource, this.dataSpec.position, this.dataSource.open(this.dataSpec))
            val positionHolder = PositionHolder()
            var readResult = 0
            // Loops only while the extractor returns 0, Extractor.RESULT_CONTINUE, so end of
            // input, a seek result or cancellation ends the load.
            while (!this.loadCanceled && readResult == 0) {
                readResult = this.extractor.read(defaultExtractorInput, positionHolder)
            }
        } finally {
            DataSourceUtil.closeQuietly(this.dataSource)
        }
    }
}
