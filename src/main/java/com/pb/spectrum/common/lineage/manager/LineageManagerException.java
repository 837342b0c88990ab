/*
 * Checked exception that carries a message about a failed lineage graph operation.
 */
package com.pb.spectrum.common.lineage.manager;

public class LineageManagerException extends Exception {

    public LineageManagerException(String message){
        super(message);
    }

}
