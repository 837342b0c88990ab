/*
 * Which way an edge runs relative to the primary entity's vertex.
 */
package com.pb.spectrum.common.lineage.manager;

public enum Direction {

	IN, OUT;
}
