package com.renrelio.hybrid.heartline;

import java.io.Serializable;

/**
 * An entry of a heartline's child list (HeartlineObj.getHeartlineChlilds); nothing adds entries
 * to that list, so it has no members of its own.
 */
public class HeartlineChild implements Serializable {
}
