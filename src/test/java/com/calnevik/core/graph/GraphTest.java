/*
 * Checks Graph on a five-vertex navigation graph parsed from JSON with the Jackson factory. init
 * must build the vertices, edges weighted by their length, region ids and corner flags. pruneGraph
 * must drop the dead-end entry point and recompute corners, and snapToGraph must move a pose onto
 * a near corner or the foot on the nearest edge. init with null must fail with its error code.
 * setUp builds a fresh graph for every test because pruning changes it.
 */
package com.calnevik.core.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calnevik.core.exception.CalnevikCoreException;
import com.calnevik.core.exception.CalnevikCoreExceptionCode;
import com.calnevik.core.pojo.Pose;
import com.calnevik.endpoint.indooraendpoint.model.NavigationGraph;
import com.google.api.client.json.jackson2.JacksonFactory;

import org.junit.Before;
import org.junit.Test;

public class GraphTest {
    /**
     * Float tolerance for coordinates and weights.
     */
    private static final float EPS = 1e-4f;

    // 1(0,0) - 2(10,0) - 3(20,0) - 5(20,10), and entry point 4(10,10) of region 77 hanging off 2.
    private static final String JSON = "{\"ngVertices\":["
            + "{\"ngVertexId\":\"1\",\"x\":0,\"y\":0,\"levelIndex\":0},"
            + "{\"ngVertexId\":\"2\",\"x\":10,\"y\":0,\"levelIndex\":0},"
            + "{\"ngVertexId\":\"3\",\"x\":20,\"y\":0,\"levelIndex\":0},"
            + "{\"ngVertexId\":\"4\",\"x\":10,\"y\":10,\"levelIndex\":0,\"vertexType\":\"ENTRYPOINTVERTEX\",\"parentRegion\":{\"id\":\"77\"}},"
            + "{\"ngVertexId\":\"5\",\"x\":20,\"y\":10,\"levelIndex\":0}],"
            + "\"ngEdges\":["
            + "{\"vertex1\":{\"ngVertexId\":\"1\"},\"vertex2\":{\"ngVertexId\":\"2\"}},"
            + "{\"vertex1\":{\"ngVertexId\":\"2\"},\"vertex2\":{\"ngVertexId\":\"3\"}},"
            + "{\"vertex1\":{\"ngVertexId\":\"2\"},\"vertex2\":{\"ngVertexId\":\"4\"}},"
            + "{\"vertex1\":{\"ngVertexId\":\"3\"},\"vertex2\":{\"ngVertexId\":\"5\"}}]}";

    private Graph graph;

    @Before
    public void setUp() throws Exception {
        graph = new Graph();
        // Every test depends on init turning the parsed model into vertices and edges.
        graph.init(JacksonFactory.getDefaultInstance().fromString(JSON, NavigationGraph.class));
    }

    @Test
    public void initBuildsWeightedGraphWithRegionsAndCorners() {
        assertEquals(5, graph.vertexSet().size());
        assertEquals(4, graph.edgeSet().size());
        // Vertices 1 at (0,0) and 2 at (10,0) are 10 apart, and that distance is the edge weight.
        assertEquals(10.0, graph.getEdgeWeight(graph.getEdge(graph.getVertex(1), graph.getVertex(2))), EPS);
        assertEquals(77L, graph.getVertex(4).getParentRegionId());
        // A vertex without a parentRegion reports region 0.
        assertEquals(0L, graph.getVertex(2).getParentRegionId());
        // Vertex 2 has three edges, to 1, 3 and 4; vertex 3 joins the run along x to the run up to
        // 5, a right angle; vertex 1 has a single edge.
        assertTrue("junction", graph.getVertex(2).isCorner());
        assertTrue("90 degree turn", graph.getVertex(3).isCorner());
        assertFalse("dead end", graph.getVertex(1).isCorner());
        // A Vertex with id 3 but coordinates (0,0) is still found, so lookup goes by id and not by
        // position.
        assertTrue("found by its id", graph.containsVertex(new Vertex(3, 0f, 0f)));
    }

    @Test
    public void pruneGraphRemovesDeadEndEntryPointsAndRecomputesCorners() throws Exception {
        // Entry point 4 hangs off vertex 2 only, so pruning leaves vertices 1, 2, 3 and 5 and
        // edges 1-2, 2-3 and 3-5.
        graph.pruneGraph(0f);

        assertNull(graph.getVertex(4));
        assertEquals(4, graph.vertexSet().size());
        assertEquals(3, graph.edgeSet().size());
        // With 4 gone, vertex 2 only joins 1 and 3 on one straight line.
        assertFalse("straight run once the entry point is gone", graph.getVertex(2).isCorner());
        assertTrue(graph.getVertex(3).isCorner());
    }

    @Test
    public void snapToGraphPrefersNearCornerThenNearestEdgeFoot() throws Exception {
        // (19,1) is about 1.41 from corner 3 at (20,0), inside the radius of 2, so it lands on the
        // corner and keeps its theta of 0.5.
        Pose corner = graph.snapToGraph(new Pose(19f, 1f, 0.5f), 2f, false);
        assertEquals(20f, corner.getX(), EPS);
        assertEquals(0f, corner.getY(), EPS);
        assertEquals(0.5f, corner.getTheta(), EPS);

        // (5,3) is about 5.83 from corner 2 at (10,0), beyond 2, so no corner applies; its foot on
        // edge 1-2 is (5,0) at distance 3, nearer than (10,3) on edge 2-4 at distance 5.
        Pose onEdge = graph.snapToGraph(new Pose(5f, 3f, 0f), 2f, false);
        assertEquals(5f, onEdge.getX(), EPS);
        assertEquals(0f, onEdge.getY(), EPS);

        // (19,0.5) is about 1.12 from corner 3, yet with the flag set it lands on the edge foot
        // (19,0) instead.
        Pose noCornerSnap = graph.snapToGraph(new Pose(19f, 0.5f, 0f), 2f, true);
        assertEquals(19f, noCornerSnap.getX(), EPS);
        assertEquals(0f, noCornerSnap.getY(), EPS);
    }

    @Test
    public void initRejectsMissingGraphWithItsCode() {
        try {
            // fail catches the case where init returns normally; only CalnevikCoreException is
            // caught, so any other exception also fails the test.
            new Graph().init(null);
            fail();
        } catch (CalnevikCoreException e) {
            assertEquals(CalnevikCoreExceptionCode.NavigationGraphIsNull, e.getCode());
        }
    }
}
