/*
 * Turns a vertex path into forward, turn and floor-change instructions, tidies them, renders them
 * as localized sentences and speaks them with Android TextToSpeech. setVenue must supply the venue
 * graph before any route is processed. init must be followed by a successful onInit before
 * updateRoute does more than log. Each updateRoute call rebuilds everything from the given
 * vertices, while pendingNode, forwardRemaining and announceNext carry over between calls to tell
 * a new maneuver from continued progress toward the same one. The listener hears about advanced
 * steps and near turns, and release shuts the engine down so init can build a new one.
 */
package com.calnevik.mapview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.util.Pair;

import androidx.appcompat.app.AlertDialog;

import com.calnevik.core.utils.geometry.PointF;
import com.calnevik.endpoint.indooraendpoint.model.Blueprint;
import com.calnevik.endpoint.indooraendpoint.model.Building;
import com.calnevik.endpoint.indooraendpoint.model.Floor;
import com.calnevik.endpoint.indooraendpoint.model.Level;
import com.calnevik.endpoint.indooraendpoint.model.NavigationVertex;
import com.calnevik.endpoint.indooraendpoint.model.Identifier2;
import com.calnevik.mapview.render.MapHelper;
import com.calnevik.sdk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Turns a navigation path into spoken instructions and reports progress to the listener. Each
 * updateRoute call compares the maneuver vertex with the one from the previous call to decide
 * what to say.
 */
public class VoiceGuidance implements TextToSpeech.OnInitListener {

    /**
     * Each instruction pairs a Direction with a string. FORWARD carries a distance in metres as a
     * decimal string, UP and DOWN carry a floor or connector name, and the turns carry an empty
     * string.
     */
    public enum Direction {
        FORWARD,
        LEFT,
        RIGHT,
        BACK,
        UP,
        DOWN
    }

    private String TAG = "CALNEVIK_VOICE_ASSISTANCE";
    private TextToSpeech tts;
    private Context context;
    /**
     * Venue data read by findFloor and connectorName; it is null until setVenue, and those lookups
     * dereference it directly.
     */
    private Identifier2 graph;
    /**
     * Keeps the install prompt to one showing per instance, even if onInit reports an unsupported
     * language again.
     */
    private boolean notSupportedShown = false;
    /**
     * Set only by onInit after the language is accepted, and cleared by release; init returns
     * early while it is true.
     */
    private boolean ttsReady;
    /**
     * Engine package passed to the TextToSpeech constructor and used to open its store page from
     * the install prompt.
     */
    private String ttsPackage = "com.google.android.tts";
    /**
     * First maneuver vertex of the latest instruction list; updateRoute compares it with the value
     * from the previous call to tell whether the user is still heading to the same maneuver.
     */
    private NavigationVertex pendingNode = null;
    /**
     * Whether the near-turn cue is also spoken; set when a new maneuver starts more than 15 m
     * away, cleared when the first instruction is not FORWARD.
     */
    private boolean announceNext = false;
    /**
     * Smallest forward distance seen toward the current maneuver; Float.MAX_VALUE means none is
     * being tracked.
     */
    private float forwardRemaining = Float.MAX_VALUE;
    private Listener listener;

    public VoiceGuidance(Listener listener) {
        this.listener = listener;
    }

    /**
     * Returns the blueprint of the vertex's level, or null when the vertex is null or its level is
     * not in the venue.
     */
    private Blueprint findBuilding(NavigationVertex vertex) {
        Blueprint result = null;
        if (vertex != null) {
            Level levl = findFloor(vertex.getLevelId());
            if (levl != null)
                result = levl.getBlueprint();
        }
        return result;
    }

    /**
     * Scans the venue levels one by one, so setVenue must be called first. Returns null when no
     * level matches.
     */
    private Level findFloor(long id) {
        Level result = null;

        Iterator<Level> iter = graph.getLevels().iterator();
        while (iter.hasNext()) {
            Level temp = iter.next();
            if (temp.getId().equals(id))
                return temp;
        }
        return result;
    }

    /**
     * Converts the vertices into a raw instruction list and then simplifies it, resetting and
     * recomputing pendingNode as a side effect. Any exception, such as a level with no blueprint
     * or an empty vertex list, is printed and the method returns null instead of a list.
     */
    private List<Pair<Direction, String>> buildInstructions(List<NavigationVertex> nodes) {
        List<Pair<Direction, String>> result = new ArrayList<>();

        try {

            // Reset so pendingNode reflects only this list; updateRoute saved the old value
            // beforehand.
            pendingNode = null;

            //Sanitize up/down staircase vertices from vertex list
            List<NavigationVertex> sanitizedNodes = new ArrayList<>();
            // Vertex i is kept only when vertex i+1 is on the same level, so the vertex just
            // before each level change is dropped. The last vertex, the goal, is always kept.
            for (int i = 0; i < nodes.size() - 1; i++) {
                // For levels A, A, A, B, B the indices kept are 0, 1, 3 and 4, so vertices 1 and 3
                // become neighbours across the level change.
                if (nodes.get(i).getLevelId().equals(nodes.get(i + 1).getLevelId()))
                    sanitizedNodes.add(nodes.get(i));
            }
            sanitizedNodes.add(nodes.get(nodes.size() - 1));

            // Each step looks at the edge from prev to current and, when a next vertex exists, at
            // the turn or level change made at current.
            for (int v = 1; v < sanitizedNodes.size(); v++) {
                NavigationVertex prevVertex = sanitizedNodes.get(v - 1);
                NavigationVertex currentVertex = sanitizedNodes.get(v);
                NavigationVertex nextVertex = (v < sanitizedNodes.size() - 1) ? sanitizedNodes.get(v + 1) : null;

                // Edges joining two levels add nothing; the level change is reported one step
                // earlier, when that edge is seen as current-to-next.
                if (prevVertex.getLevelId().longValue() == currentVertex.getLevelId().longValue()) {
                    //still at the same floor, so we can compute forward distance
                    Blueprint b = findBuilding(prevVertex);
                    // The blueprint scale converts pixels to metres: 250 px at 50 px per metre
                    // gives 5 m. The distance is kept as a string and parsed again by later
                    // stages.
                    float meterInPixels = b.getMeterInPixels();
                    float distancePx = PointF.getDistance(new PointF(prevVertex.getX(), prevVertex.getY()), new PointF(currentVertex.getX(), currentVertex.getY()));
                    float dist = distancePx / meterInPixels;

                    result.add(new Pair(Direction.FORWARD, String.valueOf(dist)));

                    //the prev vertex and the current vertex are at same floor and current vertex is not the goal vertex, so we can determine turns
                    if (nextVertex != null) {
                        if (prevVertex.getLevelId().longValue() == nextVertex.getLevelId().longValue()) {
                            float v1x = nextVertex.getX() - currentVertex.getX();
                            float v1y = nextVertex.getY() - currentVertex.getY();

                            float v2x = prevVertex.getX() - currentVertex.getX();
                            float v2y = prevVertex.getY() - currentVertex.getY();

                            // Angle at current from the arm toward prev to the arm toward next,
                            // shifted by 2π so the modulo below yields 0 to 360 degrees; a
                            // straight path gives 180.
                            double vNormDegrees = ((Math.atan2(v1y, v1x) - Math.atan2(v2y, v2x) + 2.0 * Math.PI) * 180.0) / Math.PI;
                            vNormDegrees = vNormDegrees % 360.0;

                            // Angles near 270 degrees count as a right turn and angles near 90 as
                            // a left turn, each within 60 as measured by
                            // MapHelper.headingDifference; the cast truncates the fraction first.
                            int d = MapHelper.headingDifference((int) vNormDegrees, 270);
                            if (d < 60)
                                result.add(new Pair(Direction.RIGHT, ""));
                            else {
                                d = MapHelper.headingDifference((int) vNormDegrees, 90);
                                // neither a right nor a left turn: the pending vertex stays as it is
                                if (d >= 60)
                                    continue;
                                result.add(new Pair(Direction.LEFT, ""));
                            }

                            // Once a maneuver vertex is set, this keeps pendingNode on it, so the
                            // first turn, level change or goal found along the list stays the one
                            // recorded.
                            if (pendingNode != null) {
                                currentVertex = pendingNode;
                            }
                        }
                        //the previous and the next vertices are at different floors
                        else {
                            // Level indexes decide UP or DOWN, and the spoken name comes from the
                            // level the next vertex is on.
                            Level prevLevel = findFloor(prevVertex.getLevelId());
                            Level newLevel = findFloor(nextVertex.getLevelId());

                            String connName = connectorName(nextVertex);

                            if (newLevel.getLevelIndex() > prevLevel.getLevelIndex()) {
                                result.add(new Pair(Direction.UP, connName));
                            } else {
                                result.add(new Pair(Direction.DOWN, connName));
                            }

                            if (pendingNode != null) {
                                currentVertex = pendingNode;
                            }
                        }
                    } else {
                        // Goal vertex: it becomes the pending node only if no earlier maneuver was
                        // found.
                        if (pendingNode != null) {
                            currentVertex = pendingNode;
                        }
                    }

                    pendingNode = currentVertex;
                }
            }

            // Forward runs are summed first so forwards and other instructions alternate before
            // collapseShortTurns looks for its pattern.
            result = mergeForwardSteps(result);
            result = collapseShortTurns(result);

        } catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Picks the building whose label position is nearest the vertex, then returns the name of the
     * first of that building's floors whose id also appears among the vertex level's floors.
     * Returns an empty string when there are no buildings, the level is unknown or no floor
     * matches.
     */
    private String connectorName(NavigationVertex vertex) {
        Building nearestBuilding = null;
        double minDistance = -1;
        String locationName = "";
        for (Building b : graph.getBuildings()) {
            double dist = MapHelper.distance(vertex.getX(), vertex.getY(), b.getLabelPositionX(), b.getLabelPositionY());

            // -1 marks that no building has been measured yet, so the first one is always taken.
            if (dist < minDistance || minDistance == -1) {
                minDistance = dist;
                nearestBuilding = b;
            }
        }


        Level level = findFloor(vertex.getLevelId());

        if (nearestBuilding != null && level != null) {
            for (Floor levelFloor : level.getFloors()) {
                for (Floor buildingFloor : nearestBuilding.getFloors()) {
                    if (buildingFloor.getId().equals(levelFloor.getId())) {
                        return buildingFloor.getName();
                    }
                }
            }
        }


        return locationName;
    }

    /**
     * Spells an ordinal for floor numbers with English-style digit suffixes, unless the default
     * language is Turkish, where 1 to 20 become Turkish ordinal words and any other number is
     * returned as plain digits.
     */
    private String ordinalSuffix(int number) {
        String result = "";
        String language = Locale.getDefault().getLanguage();
        if (!language.equals("tr")) {
            // 11 to 13 take th before the last digit is checked, so 12 gives 12th while 22 gives
            // 22nd.
            if (number >= 11 && number <= 13)
                result = number + "th";
            else {
                switch (number % 10) {
                    case 1:
                        result = number + "st";
                        break;
                    case 2:
                        result = number + "nd";
                        break;
                    case 3:
                        result = number + "rd";
                        break;
                    default:
                        result = number + "th";
                        break;
                }
            }
        } else {
            switch (number) {
                case 1:
                    result = "birinci";
                    break;
                case 2:
                    result = "ikinci";
                    break;
                case 3:
                    result = "üçüncü";
                    break;
                case 4:
                    result = "dördüncü";
                    break;
                case 5:
                    result = "beşinci";
                    break;
                case 6:
                    result = "altıncı";
                    break;
                case 7:
                    result = "yedinci";
                    break;
                case 8:
                    result = "sekizinci";
                    break;
                case 9:
                    result = "dokuzuncu";
                    break;
                case 10:
                    result = "onuncu";
                    break;
                case 11:
                    result = "onbirinci";
                    break;
                case 12:
                    result = "onikinci";
                    break;
                case 13:
                    result = "onüçüncü";
                    break;
                case 14:
                    result = "ondördüncü";
                    break;
                case 15:
                    result = "onbeşinci";
                    break;
                case 16:
                    result = "onaltıncı";
                    break;
                case 17:
                    result = "onyedinci";
                    break;
                case 18:
                    result = "onsekizinci";
                    break;
                case 19:
                    result = "ondokuzuncu";
                    break;
                case 20:
                    result = "yirminci";
                    break;
                default:
                    result = number + "";
                    break;
            }
        }
        return result;
    }

    /**
     * Must be called before any route is built, as every level and building lookup goes through
     * this graph.
     */
    public void setVenue(Identifier2 graph) {
        this.graph = graph;
    }

    /**
     * Creates the engine asynchronously, and onInit receives the result later. Returns at once if
     * an engine already finished setting up; the context is kept for string resources and the
     * install dialog.
     */
    public void init(Context context) {
        if (ttsReady)
            return;
        this.context = context;
        // The third argument asks for the engine in ttsPackage.
        tts = new TextToSpeech(context, this, ttsPackage);
    }

    /**
     * Rebuilds the instructions, then decides from the previous and new maneuver vertex whether to
     * speak the next sentence, warn about moving away, cue a close turn or only update tracking.
     * Needs a ready engine and at least three vertices; any exception is printed and the update is
     * skipped.
     */
    public void updateRoute(List<NavigationVertex> vertices, boolean voiceInitialAnnounce) {
        try {
            if (!ttsReady)
                Log.e(TAG, "TextToSpeech is not initialized!");
            else if (vertices != null && vertices.size() >= 3) {
                // Saved before buildInstructions overwrites pendingNode, so the maneuvers of both
                // calls can be compared.
                NavigationVertex oldPendingNode = pendingNode;
                List<Pair<Direction, String>> instructionHeap = null;
                instructionHeap = buildInstructions(vertices);

                List<String> sentences = null;
                sentences = toSpeechSentences(instructionHeap);

                // The sentences are checked first: when buildInstructions returned null,
                // toSpeechSentences yields an empty list and the check stops before the null list
                // is touched.
                if (sentences.isEmpty() || instructionHeap.isEmpty()) {
                    Log.e(TAG, "TextToSpeech: Instruction/action set is empty!");
                    return;
                }

                String initialAnnounce = "";
                Pair<Direction, String> current = instructionHeap.get(0);
                // Same maneuver as last time, so the user is still on the leg toward it.
                if (pendingNode.equals(oldPendingNode)) {
                    if (current.first.equals(Direction.FORWARD)) {
                        // A distance more than 5 m past the best seen counts as walking away. With
                        // forwardRemaining 12 and a new distance of 18, 18 > 17, so a turn-back
                        // command is spoken and tracking stops.
                        if (Float.parseFloat(current.second) > forwardRemaining + 5) {
                            initialAnnounce = String.format(context.getString(R.string.nav_turn_command), context.getString(R.string.nav_to_back));
                            tts.speak(initialAnnounce, TextToSpeech.QUEUE_FLUSH, null, null);
                            forwardRemaining = Float.MAX_VALUE;
                        }
                        // Tracks the closest approach; after a turn-back reset it stays at
                        // MAX_VALUE until a new maneuver starts.
                        if (forwardRemaining != Float.MAX_VALUE)
                            forwardRemaining = Math.min(forwardRemaining, Float.parseFloat(current.second));
                    }
                    // Within 5 m of the maneuver, a following left or right turn is cued to the
                    // listener on every such update, and is spoken only if announceNext was set.
                    if (Float.parseFloat(current.second) <= 5) {
                        Pair<Direction, String> next = instructionHeap.get(1);
                        if (next.first.equals(Direction.LEFT) || next.first.equals(Direction.RIGHT)) {
                            listener.onTurnCue(next.first);
                            if (announceNext) {
                                String num = next.first.equals(Direction.LEFT) ? context.getString(R.string.nav_to_left) : context.getString(R.string.nav_to_right);
                                initialAnnounce = String.format(context.getString(R.string.nav_turn_command), num);
                                tts.speak(initialAnnounce, TextToSpeech.QUEUE_FLUSH, null, null);
                            }
                        }
                    }
                } else {
                    // New maneuver: tracking restarts from its distance. A leg over 15 m enables
                    // the spoken near-turn cue, a shorter forward leg leaves announceNext as it
                    // was, and a non-forward first instruction clears it.
                    if (current.first.equals(Direction.FORWARD)) {
                        forwardRemaining = Float.parseFloat(current.second);
                        if (Float.parseFloat(current.second) > 15)
                            announceNext = true;
                    } else
                        announceNext = false;
                    listener.onStepAdvanced();
                }
                // A null previous maneuver counts as a change, so the first usable update speaks
                // the first sentence.
                boolean differentPendingNode = oldPendingNode == null || !oldPendingNode.equals(pendingNode);
                if (differentPendingNode || voiceInitialAnnounce) {
                    // The first sentence covers only the leg to the next maneuver, and QUEUE_FLUSH
                    // drops anything still queued.
                    if (voiceInitialAnnounce)
                        initialAnnounce = context.getString(R.string.nav_path_computed) + " " + sentences.get(0);
                    else
                        initialAnnounce = sentences.get(0);

                    if (tts != null)
                        tts.speak(initialAnnounce, TextToSpeech.QUEUE_FLUSH, null, null);
                }
            } else
                Log.e(TAG, "TextToSpeech: Navgraph is not usable!");
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Each sentence pairs a forward leg with the maneuver that ends it, and a trailing forward leg
     * becomes a sentence about reaching the destination. F7, R, F2 yields two sentences: straight
     * 7 and turn right, then straight 2 and reach the destination. On an exception the sentences
     * built so far are returned.
     */
    private List<String> toSpeechSentences(List<Pair<Direction, String>> instructions) {
        List<String> result = new ArrayList<>();

        try {
            String lastCommand = "";
            for (Pair<Direction, String> t : instructions) {
                String nextCommand = "";
                String language = Locale.getDefault().getLanguage();

                if (t.first == Direction.FORWARD) {
                    // Distances are truncated to whole metres with a minimum of 1, so 0.4 m is
                    // spoken as 1 and 7.9 m as 7.
                    int distance = (int) Float.parseFloat(t.second);
                    if (distance < 1)
                        distance = 1;
                    nextCommand = String.format(context.getString(R.string.nav_straight_command), distance);
                    if (!language.equals("tr")) {
                        // Pluralizes by text replacement, which has an effect only when the
                        // formatted resource contains the word meter.
                        if (distance > 1)
                            nextCommand = nextCommand.replace("meter", "meters");
                    }
                    // Held back rather than added, so it can open the next maneuver's sentence.
                    lastCommand = nextCommand;
                } else {
                    // A maneuver with no forward leg before it starts with the separator alone,
                    // since lastCommand is empty.
                    String addedSentence = lastCommand + " " + context.getString(R.string.nav_and) + " ";

                    if (t.first == Direction.LEFT) {
                        addedSentence += String.format(context.getString(R.string.nav_turn_command), context.getString(R.string.nav_to_left));
                    } else if (t.first == Direction.RIGHT) {
                        addedSentence += String.format(context.getString(R.string.nav_turn_command), context.getString(R.string.nav_to_right));
                    } else if (t.first == Direction.BACK) {
                        addedSentence += String.format(context.getString(R.string.nav_turn_command), context.getString(R.string.nav_to_back));
                    } else {
                        String localizedConnName = t.second;
                        try {
                            // Numeric names are spoken as ordinal floors, so 3 becomes 3rd in the
                            // floor-number template; names that do not parse use the plain-name
                            // template.
                            int fNum = Integer.parseInt(localizedConnName);
                            localizedConnName = ordinalSuffix(fNum);
                            localizedConnName = String.format(context.getString(R.string.nav_go_to_floor_num), localizedConnName);
                        } catch (Exception e) {
                            localizedConnName = String.format(context.getString(R.string.nav_go_to_floor_str), localizedConnName);
                        }

                        if (t.first == Direction.UP) {
                            addedSentence += String.format(context.getString(R.string.nav_go_up_command), localizedConnName);
                        } else if (t.first == Direction.DOWN) {
                            addedSentence += String.format(context.getString(R.string.nav_go_down_command), localizedConnName);
                        }
                    }
                    result.add(addedSentence + ".");
                    // Cleared so the same forward leg is not reused.
                    lastCommand = "";
                }
            }
            if (!lastCommand.isEmpty()) {
                result.add((lastCommand + " " + context.getString(R.string.nav_and) + " ") + context.getString(R.string.nav_will_reach_destination) + ".");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Sums each run of FORWARD distances into one entry and emits it before the next non-forward
     * instruction, so F3, F4, R, F2 becomes F7, R, F2. The first entry must hold a number, because
     * its value seeds the sum without its direction being checked; on any exception the entries
     * built so far are returned.
     */
    private List<Pair<Direction, String>> mergeForwardSteps(List<Pair<Direction, String>> instructions) {
        List<Pair<Direction, String>> result = new ArrayList<>();
        try {
            float distanceToMerge = Float.parseFloat(instructions.get(0).second);

            for (int i = 1; i < instructions.size(); i++) {
                Pair<Direction, String> p = instructions.get(i);
                if (p.first == Direction.FORWARD)
                    distanceToMerge += Float.parseFloat(p.second);
                else {
                    result.add(new Pair(Direction.FORWARD, String.valueOf(distanceToMerge)));
                    result.add(p);
                    // Two maneuvers in a row therefore get a zero-metre FORWARD between them.
                    distanceToMerge = 0;
                }
            }
            // A trailing run summing to exactly zero is dropped.
            if (distanceToMerge != 0)
                result.add(new Pair(Direction.FORWARD, String.valueOf(distanceToMerge)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Removes a short jog by matching forward, turn, forward of at most 5 m, opposite turn,
     * forward. The match becomes one FORWARD whose distance is the first leg plus the last,
     * without the short middle leg, so F10, R, F3, L, F8 becomes F18.
     */
    private List<Pair<Direction, String>> collapseShortTurns(List<Pair<Direction, String>> instructions) {
        List<Pair<Direction, String>> result = new ArrayList<>();
        try {
            float distanceToMerge = 0;
            // Entries collected for a possible match; its size is the index of the next expected
            // step.
            List<Pair<Direction, String>> patt = new ArrayList<>();
            Direction first = null;
            for (int i = 0; i < instructions.size(); i++) {
                Pair<Direction, String> p = instructions.get(i);
                if (patt.size() == 0 && p.first == Direction.FORWARD) {
                    distanceToMerge = Float.parseFloat(p.second);
                } else if (patt.size() == 1 && (p.first == Direction.RIGHT || p.first == Direction.LEFT)) {
                    first = p.first;
                } else if (patt.size() == 2 && (p.first == Direction.FORWARD && Float.parseFloat(p.second) <= 5)) {
                    // short step between two opposite turns, keep collecting
                } else if (patt.size() == 3 && ((first == Direction.RIGHT && p.first == Direction.LEFT) || (first == Direction.LEFT && p.first == Direction.RIGHT))) {
                    // opposite turn cancels the first one, keep collecting
                } else if (patt.size() == 4 && p.first == Direction.FORWARD) {
                    patt.clear();
                    distanceToMerge += Float.parseFloat(p.second);
                    // The merged forward goes back in as the only pattern entry, so it can open
                    // another match right away.
                    p = new Pair(Direction.FORWARD, String.valueOf(distanceToMerge));
                } else {
                    // On a mismatch the collected entries and the current one are emitted
                    // unchanged, and the current one does not start a new match.
                    result.addAll(patt);
                    result.add(p);
                    patt.clear();
                    continue;
                }
                patt.add(p);
            }
            // A partial match left at the end is emitted as it is.
            result.addAll(patt);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Clearing ttsReady lets init create a new engine.
     */
    public void release() {
        if (tts != null) {
            // Drops current and queued speech before shutdown frees the engine.
            tts.stop();
            tts.shutdown();
            ttsReady = false;
        }
    }

    /**
     * Silences current and queued speech but keeps the engine for later calls.
     */
    public void stop() {
        if (tts != null) {
            tts.stop();
        }
    }

    /**
     * Runs when the engine created by init finishes setting up. Picks US English, or Turkish when
     * the device language is Turkish, and on success enables route updates; a missing or
     * unsupported language shows the install prompt instead and leaves ttsReady false.
     */
    @Override
    public void onInit(int status) {
        try {
            if (status == TextToSpeech.SUCCESS) {


                Locale defaultLocale = new Locale(Locale.ENGLISH.getLanguage(), Locale.US.getCountry());

                String defaultLanguage = Locale.getDefault().getLanguage();
                if (defaultLanguage.equals("tr")) {
                    defaultLocale = new Locale("tr", "TR");
                }
                int result = tts.setLanguage(defaultLocale);

                if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e(TAG, "This language is not supported");

                    if (!notSupportedShown) {

                        showTtsInstallPrompt();

                        notSupportedShown = true;
                    }
                } else {

                    // Turkish speech gets normal pitch and a 1.4 times speech rate; a failure here
                    // is only logged and does not block readiness.
                    if (defaultLanguage.equals("tr")) {
                        int errcode = 0;
                        errcode = tts.setPitch((float) 1.0);
                        if (errcode != TextToSpeech.SUCCESS) {
                            Log.e(TAG, "TextToSpeech pitch update failed!");
                        }

                        errcode = tts.setSpeechRate((float) 1.4);
                        if (errcode != TextToSpeech.SUCCESS) {
                            Log.e(TAG, "TextToSpeech speech rate update failed!");
                        }
                    }


                    // updateRoute only logs until this flag is set.
                    ttsReady = true;
                }

            } else {
                Log.e(TAG, "TextToSpeech Initialization failed! Status: " + status);
            }
        } catch (Exception ex) {
            Log.e(TAG, "TextToSpeech initialization failed with exception!: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Asks the user whether to open the store page for the engine package. The context must be
     * able to show a dialog, such as an Activity, and the dialog cannot be dismissed without
     * choosing an answer.
     */
    private void showTtsInstallPrompt() {
        new AlertDialog.Builder(context)
                .setMessage(context.getResources().getText(R.string.permission_to_install_tts).toString())
                .setPositiveButton(context.getResources().getText(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // If no installed app handles the store link, ActivityNotFoundException is
                        // caught and printed.
                        try {
                            context.startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + ttsPackage)));
                        } catch (ActivityNotFoundException anfe) {
                            anfe.printStackTrace();
                        }
                    }

                })
                .setNegativeButton(context.getResources().getText(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Speaks the arrival message, flushing queued guidance, and does nothing before init has
     * created an engine.
     */
    public void announceArrival() {
        if (tts != null) {
            String message = context.getString(R.string.nav_destination_reached);
            tts.speak(message, TextToSpeech.QUEUE_FLUSH, null, null);
        }
    }

    /**
     * onStepAdvanced fires when updateRoute sees a new maneuver vertex; onTurnCue fires on each
     * update within 5 m of a following left or right turn.
     */
    public interface Listener {
        void onStepAdvanced();
        void onTurnCue(Direction direction);
    }
}
