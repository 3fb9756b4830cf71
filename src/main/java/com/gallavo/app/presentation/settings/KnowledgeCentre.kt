/*
 * Renders the in-app handbook from a Knowledge store that is loaded once, switching between a
 * searchable, collapsible topic list and a single-topic reader according to one saveable topic id.
 * Moving between topics, whether by list rows, related topics, previous and next cards, inline
 * topic links or the back controls, works by changing that id. Both views share one scroll state,
 * which is reset to the top whenever the id changes. Article text goes through kbInline, where
 * isLive decides which link targets become clickable and onLink routes a tap to a screen, a page,
 * a guide or another topic. Block, NoteBox, Body, Caption and StatusPill are the shared pieces
 * that lay out a topic.
 */
package com.gallavo.app.presentation.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.PlaceholderGrey
import com.gallavo.app.presentation.common.scrollbar
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.guides.Guides
import com.gallavo.app.presentation.theme.Pv
import com.gallavo.app.presentation.theme.Inter
import com.gallavo.app.presentation.theme.Playfair

/**
 * Accent shared by the article count line, the section label above an open topic and the captions.
 */
private val SECTION_GREEN = Color(0xFF6DB87A)
/**
 * Applied only to inline links whose target passes isLive; unavailable targets get a plain
 * medium-weight span instead.
 */
private val LINK_STYLE = TextLinkStyles(
    style = SpanStyle(color = Color(0xFFDC9C40), fontWeight = FontWeight.Bold, textDecoration = TextDecoration.Underline),
)
/**
 * Body text colour, used by Body for paragraphs and list items.
 */
private val BODY = Color(0xFFE8DFC8).copy(alpha = 0.92f)

/**
 * Searchable in-app handbook: the topic list grouped by section, or a single
 * topic with its blocks, related topics and previous / next links.
 */
@Composable
fun KnowledgeCentreScreen(
    onBack: () -> Unit,
    openScreen: (String) -> Unit,
    openPage: (String) -> Unit,
) {
    val ctx = LocalContext.current
    // Kept across recompositions by remember and not keyed on ctx, so the same store is reused for
    // the life of this composition.
    val kb = remember { KnowledgeStore.load(ctx) }

    // Opens on a topic handed over by Guides, which is cleared once taken.
    var topicId by rememberSaveable {
        // The initializer runs only when there is no saved value, so after recreation the saved id
        // wins and Guides.kbTopic is not read again.
        val pending = Guides.kbTopic
        Guides.kbTopic = null
        mutableStateOf(pending)
    }

    var query by rememberSaveable { mutableStateOf("") }
    // Per-section collapse flags keyed by section id, where a missing entry means open. They are
    // held with remember rather than rememberSaveable, so unlike query and topicId they start
    // empty again if the activity is recreated.
    val collapsed = remember { mutableStateMapOf<String, Boolean>() }
    val scroll = rememberScrollState()
    // Both views share one scroll state, so each change of topicId, including going back to the
    // list, jumps to the top; it also runs once on first composition.
    LaunchedEffect(topicId) { scroll.scrollTo(0) }

    // Intercepts system back only while a topic is open; on the list the press passes through to
    // handlers outside this screen.
    BackHandler(enabled = topicId != null) { topicId = null }

    // An id that byId cannot resolve gives null here, so the list is shown instead of an empty
    // reader.
    val open = topicId?.let { kb.byId(it) }

    // Dispatches a tapped link by kind. Screen and set keys are checked again against kb before
    // the callbacks fire, and a topic only replaces topicId if it resolves. Guide keys go straight
    // to Guides.show, and any other kind does nothing.
    val onLink: (String, String) -> Unit = { kind, key ->
        when (kind) {
            "screen" -> if (key in kb.screens) openScreen(key)
            "set" -> if (key in kb.pages) openPage(key)
            "guide" -> Guides.show(key)
            "topic" -> if (kb.byId(key) != null) topicId = key
        }
    }
    // Must agree with onLink: kbInline and the Links block make a target tappable only when this
    // returns true, and the else branch keeps unknown kinds as plain text.
    val isLive: (String, String) -> Boolean = { kind, key ->
        when (kind) {
            "screen" -> key in kb.screens
            "set" -> key in kb.pages
            "guide" -> Guides.has(key)
            "topic" -> kb.byId(key) != null
            else -> false
        }
    }

    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        // The back arrow mirrors BackHandler: it first closes an open topic and leaves the screen
        // through onBack only from the list.
        PvAppBar(
            title = "Knowledge Centre",
            onBack = { if (topicId != null) topicId = null else onBack() },
        )
        Column(Modifier.fillMaxSize().scrollbar(scroll).verticalScroll(scroll)) {
            if (open != null) {
                // TopicView signals All topics with an empty id, which ifEmpty turns back into
                // null.
                TopicView(kb, open, onLink, isLive, openTopic = { topicId = it.ifEmpty { null } })
            } else {
                TopicList(kb, query, { query = it }, collapsed, openTopic = { topicId = it })
            }
        }
    }
}

@Composable
private fun TopicList(
    kb: Knowledge, query: String, onQuery: (String) -> Unit,
    collapsed: MutableMap<String, Boolean>, openTopic: (String) -> Unit,
) {
    // Normalised once per composition; a query of only spaces becomes empty, which turns off both
    // filtering and the use of collapse flags below.
    val q = query.trim().lowercase()
    val shape = RoundedCornerShape(10.dp)
    BasicTextField(
        value = query, onValueChange = onQuery,
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 4.dp).fillMaxWidth()
            .clip(shape).background(Pv.white(0.07f))
            .border(1.dp, Pv.copper.copy(alpha = 0.30f), shape),
        textStyle = TextStyle(color = Pv.parch, fontSize = 13.sp, fontFamily = Inter),
        singleLine = true,
        cursorBrush = SolidColor(Pv.copper),
        decorationBox = { inner ->
            Box(Modifier.padding(horizontal = 12.dp, vertical = 10.dp), contentAlignment = Alignment.CenterStart) {
                // The placeholder is drawn in the same box beneath the real field, and only while
                // the query is empty.
                if (query.isEmpty()) PvText("🔍 Search topics...", 13f, PlaceholderGrey, maxLines = 1)
                inner()
            }
        },
    )
    // Totals cover the whole handbook and ignore the search. With 40 topics of which 3 are later,
    // the line reads 40 articles · 3 about features still to come, and the second part is dropped
    // when none are later.
    val total = kb.all.size
    val later = kb.all.count { it.status == "later" }
    PvText(
        "$total articles" + if (later > 0) " · $later about features still to come" else "",
        10.5f, SECTION_GREEN.copy(alpha = .65f),
        Modifier.padding(start = 18.dp, end = 18.dp, top = 4.dp, bottom = 2.dp),
    )
    for (section in kb.sections) {
        // A topic matches when its lowercased title or its plain field contains the query; a
        // section with no matching topics is skipped entirely, header included.
        val rows = section.topics.filter { q.isEmpty() || it.title.lowercase().contains(q) || it.plain.contains(q) }
        if (rows.isEmpty()) continue
        // While searching, every matching section is shown open whatever its flag. A header tap
        // always stores the opposite of what is shown, so a tap during a search sets the flag to
        // true and the section appears closed once the query is cleared.
        val isClosed = q.isEmpty() && (collapsed[section.id] == true)
        // The description names the action the tap will perform: Open for a closed section, Close
        // for an open one.
        val header = Modifier.fillMaxWidth().tap(contentDescription = "${if (isClosed) "Open" else "Close"} ${section.title}") {
            collapsed[section.id] = !isClosed
        }
        Row(
            header.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            PvText(section.icon, 14f, Pv.parch)
            PvText(
                section.title, 10f, Pv.sage.copy(alpha = 0.55f), Modifier.weight(1f), FontWeight.Bold,
                letterSpacing = 1.4.sp, uppercase = true,
            )
            // Counts every topic in the section that is not later, so partly topics count as
            // built, and it ignores the search; a section of 5 topics with 1 later shows 4/5.
            val built = section.topics.count { it.status != "later" }
            PvText("$built/${section.topics.size}", 9.5f, Pv.sage.copy(alpha = 0.55f), fontWeight = FontWeight.Medium)
            PvText(if (isClosed) "" else "", 11f, Pv.sage.copy(alpha = .55f))
        }
        if (!isClosed) Column(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp).clip(RoundedCornerShape(12.dp))
                .background(Pv.forest),
        ) {
            for ((i, t) in rows.withIndex()) {
                // Thin divider between rows, never above the first.
                if (i > 0) Spacer(Modifier.fillMaxWidth().height(1.dp).background(Pv.white(0.06f)))
                Row(
                    Modifier.fillMaxWidth().tap { openTopic(t.id) }.padding(horizontal = 14.dp, vertical = 11.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Later topics keep their place in the list but are dimmed.
                    PvText(
                        t.title, 12.5f,
                        if (t.status == "later") Pv.parch.copy(alpha = .6f) else Pv.parch,
                        Modifier.weight(1f), FontWeight.Medium, lineHeight = 16.9.sp,
                    )
                    // Built topics get no pill; in StatusPill later shows Coming and every other
                    // status falls through to Partly.
                    if (t.status != "built") StatusPill(t.status)
                    PvText("", 15f, SECTION_GREEN.copy(alpha = .5f))
                }
            }
        }
    }
    // Repeats the same match over every topic, so the message appears only when no section
    // produced a row.
    if (q.isNotEmpty() && kb.all.none { it.title.lowercase().contains(q) || it.plain.contains(q) }) {
        PvText(
            "No matching topics", 12f, Pv.sage,
            Modifier.fillMaxWidth().padding(24.dp), textAlign = TextAlign.Center,
        )
    }
    Spacer(Modifier.height(16.dp))
}

@Composable
private fun StatusPill(status: String) {
    // Only the label depends on status; both branches use the same tone.
    val (label, tone) = when (status) {
        "later" -> "Coming" to Pv.parch.copy(alpha = .55f)
        else -> "Partly" to Pv.parch.copy(alpha = .55f)
    }
    PvText(
        label, 8.5f, tone,
        Modifier.clip(RoundedCornerShape(8.dp)).background(Pv.white(0.08f))
            .padding(horizontal = 7.dp, vertical = 2.dp),
        fontWeight = FontWeight.SemiBold,
        uppercase = true,
    )
}

@Composable
private fun TopicView(
    kb: Knowledge, topic: KbTopic,
    onLink: (String, String) -> Unit, isLive: (String, String) -> Boolean,
    openTopic: (String) -> Unit,
) {
    // Sends an empty id, which the caller maps back to the list.
    PvText(
        "‹ All topics", 12f, Pv.sage,
        Modifier.padding(start = 16.dp, top = 12.dp).tap { openTopic("") },
        FontWeight.Bold,
    )
    Column(Modifier.padding(horizontal = 16.dp).padding(top = 8.dp)) {
        PvText(
            "${topic.section.icon} ${topic.section.title}", 10f,
            SECTION_GREEN.copy(alpha = .6f), fontWeight = FontWeight.SemiBold, letterSpacing = 1.sp,
            uppercase = true,
        )
        Text(
            topic.title, color = Pv.parch, fontSize = 19.sp, fontWeight = FontWeight.SemiBold,
            fontFamily = Playfair, lineHeight = 23.75.sp,
            modifier = Modifier.padding(top = 4.dp, bottom = 12.dp),
        )

        // Status banners sit above the body; built and any unrecognised status get none.
        if (topic.status == "later") NoteBox("", "Not in this version yet. This article describes how it will work.", Pv.copper)
        else if (topic.status == "partly") NoteBox("", "Only part of this is in this version; the rest is still to come.", Pv.copper)

        for (blk in topic.body) Block(blk, onLink, isLive)

        // Related ids that byId cannot resolve are dropped, and the caption appears only if at
        // least one remains.
        val related = topic.related.mapNotNull { kb.byId(it) }
        if (related.isNotEmpty()) {
            Caption("Related topics", Modifier.padding(top = 18.dp, bottom = 6.dp))
            for (r in related) {
                Row(
                    Modifier.fillMaxWidth().padding(bottom = 6.dp).clip(RoundedCornerShape(10.dp))
                        .background(Pv.forest).tap { openTopic(r.id) }
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    PvText(r.title, 12f, Pv.parch, Modifier.weight(1f), FontWeight.Medium)
                    PvText("", 13f, SECTION_GREEN.copy(alpha = .6f))
                }
            }
        }
    }

    // Previous / next through the whole handbook.
    val idx = kb.all.indexOf(topic)
    // Neighbours come from the order of kb.all across all sections, so the first topic has no
    // previous and the last has no next.
    val prev = kb.all.getOrNull(idx - 1)
    val next = kb.all.getOrNull(idx + 1)
    Row(
        Modifier.padding(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 18.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top,
    ) {
        // Slot 0 is previous, aligned to the start, and slot 1 is next, aligned to the end. A
        // missing neighbour is replaced by a weighted spacer, so the other card still takes only
        // its half of the row.
        for ((i, t) in listOf(prev, next).withIndex()) {
            if (t == null) { Spacer(Modifier.weight(1f)); continue }
            Column(
                Modifier.weight(1f).clip(RoundedCornerShape(10.dp)).background(Pv.white(0.05f))
                    .border(1.dp, Pv.white(0.10f), RoundedCornerShape(10.dp))
                    .tap { openTopic(t.id) }.padding(horizontal = 10.dp, vertical = 9.dp),
                horizontalAlignment = if (i == 0) Alignment.Start else Alignment.End,
            ) {
                PvText(if (i == 0) "‹ Previous" else "Next ›", 9f, Pv.sage, Modifier.padding(bottom = 2.dp))
                Text(
                    t.title, color = Pv.parch, fontSize = 11.sp, fontWeight = FontWeight.Medium,
                    fontFamily = Inter, overflow = TextOverflow.Ellipsis, maxLines = 1,
                )
            }
        }
    }
}

/**
 * Small uppercase label used for the related-topics and open-in-the-app headings.
 */
@Composable
private fun Caption(text: String, modifier: Modifier = Modifier) =
    PvText(
        text, 9f, SECTION_GREEN.copy(alpha = .55f), modifier,
        FontWeight.SemiBold, letterSpacing = 1.1.sp,
        uppercase = true,
    )

@Composable
private fun Block(blk: KbBlock, onLink: (String, String) -> Unit, isLive: (String, String) -> Boolean) {
    // Maps each body block to its layout; paragraphs, notes and list items go through kbInline so
    // that their links and emphasis are styled.
    when (blk) {
        is KbBlock.Para ->
            Body(kbInline(blk.text, onLink, isLive), Modifier.padding(bottom = 10.dp))
        is KbBlock.Head ->
            PvText(
                blk.text, 13.5f, Pv.copper, Modifier.padding(top = 16.dp, bottom = 6.dp),
                FontWeight.SemiBold,
            )
        is KbBlock.Note ->
            NoteBox("", null, Color(0xFF5BA3D0), kbInline(blk.text, onLink, isLive))
        is KbBlock.Items -> Column(Modifier.padding(bottom = 10.dp)) {
            blk.items.forEachIndexed { i, txt ->
                Row(
                    Modifier.padding(bottom = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top,
                ) {
                    // Numbered lists count from 1 by position, and the marker is right-aligned in
                    // a column at least 14dp wide, so short markers line up at their dot.
                    PvText(
                        if (blk.numbered) "${i + 1}." else "", 12f, Pv.sage,
                        Modifier.widthIn(min = 14.dp), FontWeight.Bold,
                        lineHeight = 20.6.sp,
                        textAlign = TextAlign.End,
                    )
                    Body(kbInline(txt, onLink, isLive), Modifier.weight(1f))
                }
            }
        }
        is KbBlock.Links -> {
            // Only links whose target is live are offered.
            val usable = blk.links.filter { (_, target) ->
                val parts = target.split(':', limit = 2)
                // Targets are kind:key split at the first colon only, so screen:a:b gives kind
                // screen and key a:b, and a target without a colon gets an empty key.
                isLive(parts[0], parts.getOrElse(1) { "" })
            }
            // If no link in the block is live, the whole block, caption included, is left out.
            if (usable.isNotEmpty()) Column(Modifier.padding(top = 14.dp, bottom = 4.dp)) {
                Caption("Open in the app", Modifier.padding(bottom = 6.dp))
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    for ((label, target) in usable) {
                        // Same split as in the filter above, so the tap receives the same kind and
                        // key that passed isLive.
                        val (kind, key) = target.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                        PvText(
                            label + "", 11.5f, Pv.copper,
                            Modifier.clip(RoundedCornerShape(16.dp)).background(Pv.copper.copy(alpha = 0.14f))
                                .border(1.dp, Pv.copper.copy(alpha = 0.4f), RoundedCornerShape(16.dp))
                                .tap { onLink(kind, key) }
                                .padding(horizontal = 12.dp, vertical = 6.dp),
                            FontWeight.Bold,
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun Body(text: AnnotatedString, modifier: Modifier = Modifier) =
    Text(text, modifier, color = BODY, fontSize = 12.5.sp, fontFamily = Inter, lineHeight = 20.6.sp)

/**
 * Prefers rich over plain: when rich is null the plain text is used, and a null plain leaves only
 * the icon.
 */
@Composable
private fun NoteBox(icon: String, plain: String?, bar: androidx.compose.ui.graphics.Color, rich: AnnotatedString? = null) {
    // IntrinsicSize.Min gives the row the height of its tallest child, which lets the 3dp bar fill
    // the full height of the wrapped text.
    Row(
        Modifier.fillMaxWidth().padding(top = 6.dp, bottom = 12.dp).height(IntrinsicSize.Min)
            .clip(RoundedCornerShape(topEnd = 8.dp, bottomEnd = 8.dp))
            .background(bar.copy(alpha = 0.10f)),
        verticalAlignment = Alignment.Top,
    ) {
        Box(Modifier.width(3.dp).fillMaxHeight().background(bar))
        Text(
            if (rich != null) buildAnnotatedString { append("$icon "); append(rich) } else AnnotatedString("$icon ${plain ?: ""}"),
            color = Pv.parch, fontSize = 11.5.sp, fontFamily = Inter, lineHeight = 17.8.sp,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 9.dp),
        )
    }
}

/**
 * Inline grammar for article text: links whose target is live become
 * clickable, others are only emphasised; bold and italic runs are styled.
 */
private fun kbInline(
    text: String,
    act: (String, String) -> Unit,
    live: (String, String) -> Boolean,
): AnnotatedString {
    // [text](kind:key) is a link, **text** bold, *text* italic.
    val rx = Regex("""\[([^\]]+)]\((\w+):([^)]*)\)|\*\*(.+?)\*\*|\*(.+?)\*""")
    // At each position the alternatives are tried in order, so a link wins over emphasis and ** is
    // taken as bold before a single * can start italic. Group 1 holds the label, 2 the kind, 3 the
    // key, 4 bold text and 5 italic text; the groups of a branch that did not match come back
    // empty.
    val out = buildAnnotatedString {
        var cursor = 0
        for (m in rx.findAll(text)) {
            val g = m.groupValues
            // Copies the unmatched text between the previous match and this one unchanged.
            append(text.substring(cursor, m.range.first))
            when {
                // The label group needs at least one character, so a non-empty group 1 reliably
                // means the link branch matched; the same holds for bold in group 4, which leaves
                // italic as the else.
                g[1].isNotEmpty() -> {
                    val kind = g[2]; val key = g[3]
                    // For example, [Map](screen:map) with a live target yields Map as a clickable
                    // span tagged screen:map that calls act with screen and map.
                    if (live(kind, key)) {
                        withLink(
                            LinkAnnotation.Clickable(
                                tag = "$kind:$key",
                                styles = LINK_STYLE,
                                linkInteractionListener = { act(kind, key) },
                            ),
                        ) { append(g[1]) }
                    } else {
                        // Target not available: shown without a link.
                        withStyle(SpanStyle(color = Pv.parch, fontWeight = FontWeight.Medium)) { append(g[1]) }
                    }
                }
                g[4].isNotEmpty() -> withStyle(SpanStyle(color = Pv.parch, fontWeight = FontWeight.Bold)) { append(g[4]) }
                else -> withStyle(SpanStyle(fontStyle = FontStyle.Italic)) { append(g[5]) }
            }
            // range.last is inclusive, so the cursor moves to the first character after the match.
            cursor = m.range.last + 1
        }
        // Appends whatever follows the last match; with no matches at all this is the whole text.
        append(text.substring(cursor))
    }
    return out
}
