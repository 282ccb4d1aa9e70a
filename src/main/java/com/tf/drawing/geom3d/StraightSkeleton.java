/*
 * Computes a straight-skeleton mesh by moving a polygon's vertices over time and recording where
 * its triangles collapse. buildSkeleton turns a copy of the polygon into one face of half-edges
 * and repeats three steps: computeAngles sets each vertex's speed and phase, triangulateFaces
 * produces collapse events for each face, and computeCollapseTimes measures each event's time and
 * fills the priority queue. The earliest event within the time limit is applied, and then the
 * queue is rebuilt from scratch. When the next event lies beyond the limit, all edges advance to
 * the limit and finish adds the remaining faces to the mesh. All build state lives in instance
 * fields.
 */
package com.tf.drawing.geom3d;

import com.tf.drawing.geom3d.model.CollapseEvent;
import com.tf.drawing.geom3d.model.Face;
import com.tf.drawing.geom3d.model.HalfEdge;
import com.tf.drawing.geom3d.model.Mesh;
import com.tf.drawing.geom3d.model.Polygon;
import com.tf.drawing.geom3d.model.Vectors;

import java.util.List;
import java.util.PriorityQueue;
import java.util.Vector;

/**
 * The triangulator field must hold a triangulator before buildSkeleton runs, because
 * triangulateFaces calls it for every face.
 */
public final class StraightSkeleton implements SkeletonBuilder {
	
	/** キュー */
	private PriorityQueue eventQueue;
	
	/** イベントファクトリ */
	private EventFactory eventFactory;
	
	/** 実行時間 */
	protected double currentTime;
	
	/** 制限時間 */
	private double timeLimit;
	
	/** 一周する事にかかる時間 */
	private double rate;
	
	/** オフセット */
	private double offset;
	
	/** 逆転 */
	private boolean reverse;

	/** 単純図形リスト */
	private List faces;
	
	/** 三角格子 */
	Triangulator triangulator;
	
	/** Mesh */
	private Mesh mesh;
	
	/** リスナー */
	protected SkeletonListener listener;
	
	/** 頂点カウンタ */
	private int vertexCount;
	
	/**
	 * 現在のオフセットを設定。
	 * @return 現在のオフセット
	 */
	private double currentOffset() {
		// Maps elapsed time linearly onto an offset. For example, rate 2, limit 10 and time 5 give
		// 1, so offset 3 becomes 4, or 2 when reversing.
		double r = rate / timeLimit * currentTime;
		return reverse ? offset - r : offset + r;
	}
	
	/**
	 * Constructor.
	 */
	public StraightSkeleton() {
		// Events are ordered by an EventComparator that is given a reference to this builder.
		this.eventQueue = new PriorityQueue(11, new EventComparator(this, (byte) 0));
		this.eventFactory = new EventFactory();
		this.currentTime = 0.0;
		this.timeLimit = 0.0;
		this.rate = 0.0;
		this.offset = 0.0;
		this.reverse = false;
	}
	
	/**
	 * 生成したユーティリティをクリア。
	 */
	@Override
	public final void reset() {
		// Drops faces, mesh and pending events and zeroes the timing values. vertexCount and the
		// listener are not touched here, but buildSkeleton sets vertexCount itself.
		faces = null;
		mesh = null;
		eventQueue.clear();
		currentTime = 0.0;
		timeLimit = 0.0;
		rate = 0.0;
		offset = 0.0;
		reverse = false;
	}
  
	/**
	 * POlygonクラスから引数を分析してSkeletonを生成する。<br>
	 * 
	 * 単純図形ポリゴン構造に対して三角格子(triangulation)を行う。
	 * 三角格子時に得たポリゴン構成点の残余角を一頂点毎に計算して格納。
	 * 
	 * @param ptr Polygonクラス
	 * @param time 制限時間
	 * @param rate 一周する事にかかる時間
	 * @param offset オフセット値
	 * @param reverse 逆転の可否
	 * @return Mesh
	 */
	@Override
	public final Mesh buildSkeleton(Polygon ptr, double time, double rate, double offset, boolean reverse) {

		// A null polygon returns null before any state is changed.
		if (ptr == null) {
			return null;
		}

		this.timeLimit = time;
		this.rate = rate;
		this.offset = offset;
		this.reverse = reverse;

		Polygon polygon = ptr.copy();
		GeometryUtil.ensureOrder(polygon);
		faces = new Vector();
		mesh = new Mesh();
		
		// single face 
		Face face = new Face();
		// Each vertex becomes a half-edge whose id is its index and whose prev and next ids wrap
		// around. For example, with 4 vertices index 0 has prev 3 and next 1. Every edge starts at
		// the current offset.
		for (int i = 0, n = polygon.size(); i < n; ++i) {
			Vectors v = polygon.vertexAt(i);
			HalfEdge edge = HalfEdge.create(v);
			edge.setId(i);
			edge.setTime(currentOffset());
			edge.setId(i);
			edge.setPrev((i - 1 + n) % n);
			edge.setNext((i + 1) % n);
			face.addEdge(edge);
		}
		faces.add(face);
		// Vertex ids created later by events and by finish continue from the polygon size.
		vertexCount = polygon.size();		

		// Characteristic
		computeAngles();
		// The order matters: speeds and phases must exist before collapse times are measured, and
		// triangulation supplies the events that hold those times.
		triangulateFaces();
		computeCollapseTimes();
		
		// outer frame 
		for (int j = 0, edgeCount = face.edgeCount(); j < edgeCount; ++j) {
			HalfEdge edge = face.edgeAt(j);
			HalfEdge twin = edge.twin();
			twin.setOuter(true);
			HalfEdgeLinker.link(twin, edge);
			mesh.edges.add(twin);
		}

		// Listener
		if (listener != null) {
			SkeletonListener skeletonListener = listener;
			List startFaces = faces;
			Mesh startMesh = mesh;
		}

		// finish when event is nothing even it's time isn't limit.
		while (0 < eventQueue.size()) {
			// time check
			CollapseEvent event = (CollapseEvent)eventQueue.peek();
			// An event is applied only when it falls within the limit. For example, with limit 5
			// and current time 3, an event time of 1.5 gives 4.5 and runs, while 2.5 would
			// overshoot and end the build.
			if (!(timeLimit < currentTime + event.time)) { 
				// execute event
				event = (CollapseEvent)eventQueue.poll();
				double eventTime = event.time;
				// Event times are relative to when they were computed, so advance moves every edge
				// by that amount. A time of 1000 or more aborts with an exception.
				if (1000.0 <= eventTime) {
					throw new RuntimeException("It's too long collapse time!!");
				}
				advance(eventTime);
				SkeletonEvent ev = null;
				// The event's three edges are checked pairwise for coinciding positions. The
				// coinciding pair becomes first and second, and the remaining edge becomes the
				// neighbour; if no pair coincides, the build fails.
				if (Vectors.coincides((HalfEdge)event.a, (HalfEdge)event.b)) {
					ev = eventFactory.create();
					ev.set(1, (HalfEdge)event.a, (HalfEdge)event.b, (HalfEdge)event.c);
				} else if (Vectors.coincides((HalfEdge)event.b, (HalfEdge)event.c)) {
					ev = eventFactory.create();
					ev.set(1, (HalfEdge)event.b, (HalfEdge)event.c, (HalfEdge)event.a);
				} else if (Vectors.coincides((HalfEdge)event.c, (HalfEdge)event.a)) {
					ev = eventFactory.create();
					ev.set(1, (HalfEdge)event.c, (HalfEdge)event.a, (HalfEdge)event.b);
				}

				if (ev == null) {
					throw new RuntimeException("Unknown event");
				}
				
				// Listener
				if (listener != null) {
					SkeletonListener skeletonListener = listener;
				}
				
				int eventType = ev.type;
				face = faceOf(event);
				
				switch (eventType) {
				
					case 1: {
					
						HalfEdge e1 = ev.first;
						HalfEdge e2 = ev.second;
					
						// The edge count is taken before e1 is removed, so a count of 3 means the
						// face was a triangle.
						int n = face.edgeCount();
						
						// e1 leaves the face after its neighbours' prev and next ids are joined
						// around it.
						int backwardId0 = e1.prev();
						int forwardId0 = e1.next();
						HalfEdge backward0 = face.findEdge(backwardId0);
						HalfEdge forward0 = face.findEdge(forwardId0);
						if (backward0 != null)
							backward0.setNext(forwardId0);
						if (forward0 != null)
							forward0.setPrev(backwardId0);
						face.remove(e1);
						
						// e2 survives as the merged vertex, with a fresh id and the current offset
						// as its time. Its neighbours are repointed to that id before it goes into
						// the mesh.
						e2.setTime(currentOffset());
						int newId = vertexCount++;
						e2.setId(newId);

						int backwardId1 = e2.prev();
						int forwardId1 = e2.next();
						HalfEdge backward1 = face.findEdge(backwardId1);
						HalfEdge forward1 = face.findEdge(forwardId1);
						if (backward1 != null)
							backward1.setNext(newId);
						if (forward1 != null)
							forward1.setPrev(newId);
						HalfEdgeLinker.chain(e1, e2); 
						mesh.addEdge(e2);
						
						// In a larger face, e2's slot is taken by its twin, which is linked to e2.
						if (3 < n) {
							HalfEdge he = e2.twin();
							int index = face.indexOf(e2);
							face.set(index, he);
							HalfEdgeLinker.link(he, e2);
						} else {
							// A collapsing triangle is joined to the neighbour edge, which may
							// carry at most one link, and the face leaves the active list.
							HalfEdge e3 = ev.neighbor;
							if (1 < e3.linkCount()) {
								throw new RuntimeException("invalid link count!!");
							}
							if (Vectors.coincides(e2, e3)) {
								HalfEdgeLinker.chain(e3, e2);
								HalfEdge found = HalfEdgeLinker.find(e2);
								if (found != null) {
									HalfEdgeLinker.connect(e2, found);
									HalfEdgeLinker.chain(e2, found);
								}
							} else {
								HalfEdge link = e3.link(0);
								HalfEdgeLinker.connect(link, e3);
								HalfEdgeLinker.link(link, e2);
							}
							faces.remove(face);
						}
						break;
					} // case - end
					default:
						break;
				} // end switch

				// event type 2 does not need the state to be recomputed
				if (eventType != 2) {
					// Queued times were measured from before the advance, so the queue is emptied
					// and all three computations run again on the new geometry.
					eventQueue.clear();
					computeAngles();
					triangulateFaces();
					computeCollapseTimes();
				}
			} else {				
				// Moves all edges by the remaining time so they reach the limit, then finish
				// closes the faces. If the queue empties first, the loop ends without calling
				// finish.
				advance(timeLimit - currentTime);				
				if (listener != null) {
					SkeletonListener skeletonListener = listener;
					new SkeletonEvent(5);
				}
				finish();
				break;
			}
		} // end while

		// Listener
		if (listener != null) {
			SkeletonListener skeletonListener = listener;
		}
		return mesh;
	}

	/**
	 * 単純図形構成点に対して三角格子を行う。
	 * 
	 */
	private void triangulateFaces() {

		for (int i = 0, n = faces.size(); i < n; ++i) {
			Face face = (Face)faces.get(i);
			// Each face's event list is replaced by a fresh triangulation, which
			// computeCollapseTimes and faceOf read.
			face.events = triangulator.triangulate(face);			
		}

	}

	/**
	 * 配置した頂点に対して、HalfEdgeクラスのphaseとspeed計算をする。
	 * 
	 */
	private void computeAngles() {

		for (int i = 0, size = faces.size(); i < size; ++i) {

			Face face = (Face)faces.get(i);
			for (int j = 0, n = face.edgeCount(); j < n; ++j) {

				// Neighbours wrap around the face; for example, with 4 edges vertex 0 uses edges 3
				// and 1.
				HalfEdge back = face.edgeAt((j - 1 + n) % n);
				HalfEdge vertex = face.edgeAt(j);
				HalfEdge forward = face.edgeAt((j + 1) % n);

				// 2頂点間の距離
				double a = back.distanceTo((Vectors)vertex);
				double b = vertex.distanceTo((Vectors)forward);
				double c = back.distanceTo((Vectors)forward);
				
				// 余弦定理 (cosθ = (a^2 + b^2 - c^2) / (2 * a * b)
				double angle = (a * a + b * b - c * c) / (a * 2.0 * b);
				// Rounding can push the cosine just past ±1, where acos returns NaN, so the value
				// is clamped.
				if (angle < -1.0) {
					angle = -1.0;
				} else if (1.0 < angle) {
					angle = 1.0;
				}
				angle = Math.acos(angle);
				
				// A reflex vertex has its angle measured from the other side, which gives a value
				// above π.
				if (!GeometryUtil.isConvex(
						(Vectors)back, (Vectors)vertex, (Vectors)forward)) {
					angle = 2.0 * Math.PI - angle;
				}
				
				double duration;
				// 1 / cos((PI - Θ) / 2)
				if (angle != 0.0) {
					// The speed equals 1/sin(θ/2). A right angle gives 1/cos(π/4) ≈ 1.414, a
					// straight angle gives 1, and an angle of 0 is set to 0.
					duration = 1.0 / Math.cos((Math.PI - angle) / 2.0);
				} else {
					duration = 0.0;
				}
				
				// phase = -(arctan((y1 - y2) / (x1 - x2)) + Θ / 2)
				double deltaX = (back.getX() - vertex.getX());
				double deltaY = (back.getY() - vertex.getY());
				// atan covers only half the circle, so π is added when deltaX is negative or NaN
				// to get the direction toward the back neighbour. Adding half the vertex angle and
				// negating then gives the phase.
				double phase = Math.atan(deltaY / deltaX);
				if (!(deltaX >= 0.0)) {
					phase += Math.PI;
				}
				phase = -(phase + angle / 2);

				// A vertex counts as convex when its angle is below π.
				vertex.setConvex(angle < Math.PI);
				vertex.setSpeed(duration);
				vertex.setPhase(phase);
			} // for end
		} // for end
	}

	/**
	 * CollapseEventインスタンス毎のtimeを計算。<br>
	 * 所要時間をintervalとし、面積が一定水準まで収敛するまで
	 * intervalを増加させるのを繰り返す。<br>
	 * 
	 */
	private void computeCollapseTimes() {

		for (int i_face = 0, size = faces.size(); i_face < size; ++i_face) {

			Face face = (Face)faces.get(i_face);
			List events = face.events;
			for (int i = 0, e_size = events.size(); i < e_size; ++i) {
				CollapseEvent ev = (CollapseEvent)events.get(i);
				// The twins of the event's three edges are the ones advanced while the time is
				// measured.
				HalfEdge v0 = ((HalfEdge)ev.a).twin();
				HalfEdge v1 = ((HalfEdge)ev.b).twin();
				HalfEdge v2 = ((HalfEdge)ev.c).twin();

				double interval;
				double step;
				
				// advance the triangle until its area falls below 0.1
				for (interval = 0.0; !(Math.abs(GeometryUtil.triangleDet(v0, v1, v2)) < 0.1)
						&& interval < 1000.0; interval += step) {
					
					// check records whether the area is currently growing, by comparing now with
					// 0.0001 ahead.
					boolean check = Math.abs(GeometryUtil.triangleDet(v0, v1, v2)) < 
									triangleArea(v0, v1, v2, 0.0001);
					step = 0.0001;
					// enlarge the step while the area keeps the same trend
					for (int j = 0; j < 3; ++j, step *= 10.0) {
						double next = 10.0 * step;
						double area = triangleArea(v0, v1, v2, next);
						if (check != (area < triangleArea(v0, v1, v2, next + 0.0001)) || area < 0.1) {
							break;
						}
					}
					
					v0.advance(step);
					v1.advance(step);
					v2.advance(step);
					
				} // for end
				
				// The stored time is relative to the current state and goes into the queue,
				// ordered by the comparator.
				ev.time = interval;
				eventQueue.offer(ev);
			} // end for
		} // end for

	}

	/**
	 * 三角型の面積を計算する。<br>
	 * 
	 * @param v0 三角格子0
	 * @param v1 三角格子1
	 * @param v2 三角格子2
	 * @param time 所要時間
	 * @return 三角型面積
	 */
	private static double triangleArea(HalfEdge v0, HalfEdge v1, HalfEdge v2, double time) {

		double x0 = v0.xAt(time);
		double y0 = v0.yAt(time);
		double x1 = v1.xAt(time);
		double y1 = v1.yAt(time);
		double x2 = v2.xAt(time);
		double y2 = v2.yAt(time);

		// This is the absolute cross product, which is twice the triangle area; for example,
		// (0,0), (2,0) and (0,2) give 4.
		return Math.abs((x1 - x0) * (y2 - y0) - (x2 - x0) * (y1 - y0));
	}

	/**
	 * 時刻を進める。<br>
	 * 単純図形毎に収めている線分の時刻を進める。<br>
	 * 
	 * @param time 進める時間
	 */
	private void advance(double time) {

		// Every edge of every active face moves by the same time, and the global clock follows,
		// which keeps currentOffset in step with the edges.
		for (int i = 0, size = faces.size(); i < size; ++i) {
			Face face = (Face)faces.get(i);
			for (int j = 0, edgeCount = face.edgeCount(); j < edgeCount; ++j) {
				HalfEdge he = face.edgeAt(j);
				he.advance(time);
			}
		}

		currentTime += time;
	}
	
	/**
	 * 現在処理中の単純図形を戻す。
	 * 
	 * @param event イベント
	 * @return Face
	 */
	private Face faceOf(CollapseEvent event) {
		int size = faces.size();
		Face validFace = null;
		// Returns the first face whose event list holds the event, or null if none does; faces
		// without events are skipped.
		for (int i = 0; i < size; ++i) {
			Face face = (Face)faces.get(i);
			List events = face.events;
			if (events != null && 
					events.contains(event)) {
				validFace = face;
				break;
			}
		}
		
		return validFace;
	}
	
	/**
	 * 残った単純図形のEDGEをリンクしてMeshに加える。<br>
	 * 
	 */
	private void finish() {

		// Every remaining edge gets a new id, is linked to the next edge of its face (wrapping
		// around) and is stamped with the final offset. It is then added to the mesh, and each
		// face is added after its edges.
		for (int i = 0, size = faces.size(); i < size; ++i) {
			Face face = (Face)faces.get(i);
			for (int j = 0, edgeCount = face.edgeCount(); j < edgeCount; ++j) {
				HalfEdge current = face.edgeAt(j);
				HalfEdge right = face.edgeAt((j + 1) % edgeCount);
				int newId = vertexCount++;
				current.setId(newId);
				HalfEdgeLinker.link(current, right);
				current.setTime(currentOffset());
				mesh.addEdge(current);
			}
			mesh.faces.add(face);
		}

	}
	
}
