package com.ralvonex.ballylive.feature.presentation.epg

// Returns the same map instance when no program's saved flag changes.
private fun Map<String, List<EpgProgram>>.applySavedIds(savedIds: Set<String>): Map<String, List<EpgProgram>> {
    if (isEmpty()) return this
    var changed = false
    val updated = mapValues { (_, programs) ->
        val updatedPrograms = programs.applySavedIdsToPrograms(savedIds)
        // Identity check works because applySavedIdsToPrograms returns the same list when nothing
        // changes.
        if (updatedPrograms !== programs) changed = true
        updatedPrograms
    }
    return if (changed) updated else this
}

private fun List<EpgProgram>.applySavedIdsToPrograms(savedIds: Set<String>): List<EpgProgram> {
    if (isEmpty()) return this
    // Scanning first keeps an unchanged list's identity, because map always allocates a new list.
    val needsChange = any { program -> savedIds.contains(program.catalogId) != program.isSaved }
    if (!needsChange) return this
    return map { program ->
        val isSaved = savedIds.contains(program.catalogId)
        if (program.isSaved == isSaved) program else program.copy(isSaved = isSaved)
    }
}

private fun Map<String, List<EpgProgramLayout>>.applySavedIdsToLayouts(
    savedIds: Set<String>,
): Map<String, List<EpgProgramLayout>> {
    if (isEmpty()) return this
    var changed = false
    // Every layout list is rebuilt here, so only the outer map keeps its identity when nothing
    // changes.
    val updated = mapValues { (_, layouts) ->
        layouts.map { layout ->
            val isSaved = savedIds.contains(layout.program.catalogId)
            if (layout.program.isSaved == isSaved) {
                layout
            } else {
                changed = true
                layout.copy(program = layout.program.copy(isSaved = isSaved))
            }
        }
    }
    return if (changed) updated else this
}
