package com.teltatra.geom;

/**
 * Axis-aligned bounding box.
 */
public class Box {
  public float minX;
  public float minY;
  public float maxX;
  public float maxY;
  public float width;
  public float height;
  public float centerX;
  public float centerY;

  /**
   * Returns {@code this}.
   */
  public final Box self() {
    return this;
  }

  /**
   * Creates a box from two diagonal corner points.
   */
  public static Box fromPoints(Vec2 start, Vec2 end) {
    // Corners may be given in any order; setFromPoints sorts each axis, so (3,5) and (1,2) give
    // min (1,2), max (3,5), width 2, height 3.
    return new Box().setFromPoints(start, end);
  }

  /**
   * Creates the bounding box of a segment, using its start and end points.
   */
  public static Box fromCorners(Segment seg) {
    Box bounds ;
    // Each axis is ordered separately so min never exceeds max; on equal coordinates the else
    // branch is taken, which gives the same box.
    if(seg.startX < seg.endX) {
      if(seg.startY < seg.endY) {
        bounds = Box.fromBounds(seg.startX, seg.startY, seg.endX, seg.endY);
      } else {
        bounds = Box.fromBounds(seg.startX, seg.endY, seg.endX, seg.startY);
      }
    } else {
      if(seg.startY < seg.endY) {
        bounds = Box.fromBounds(seg.endX, seg.startY, seg.startX, seg.endY);
      } else {
        bounds = Box.fromBounds(seg.endX, seg.endY, seg.startX, seg.startY);
      }
    }
    return bounds;
  }
  
  /**
   * Creates a copy of a box.
   */
  public static Box copy(Box sourceBox) {
    return new Box().assign(sourceBox);
  }
 
  /**
   * Copies {@code sourceBox} into this box and returns this box.
   */
  public final Box assign(Box sourceBox) {
    this.set(sourceBox);
    return this;
  }

  /**
   * Sets this box to be {@code width} by {@code height}
   * in bounds, and centered at {@code point}.
   */
  public final void setCentered(Vec2 point, float width, float height) {
    // For point (10,4), width 6 and height 2 this gives x 7..13 and y 3..5, center (10,4).
    float halfWidth = width * .5f;
    float halfHeight = height * .5f;
    minX = point.x - halfWidth;
    maxX = halfWidth + point.x;
    minY = point.y - halfHeight;
    maxY = point.y + halfHeight;
    // Every setter recomputes width, height and centers from the four sides, so the derived fields
    // always match the sides as last written; public fields written directly skip this and leave
    // them stale.
    this.width = this.maxX - this.minX;
    this.height = this.maxY - this.minY;
    centerX = (this.minX + this.maxX) * 0.5f;
    centerY = (this.minY + this.maxY) * 0.5f;
  }

  /**
   * Creates a box that is centered at {@code point} and extends
   * {@code boxRadius} in every direction.
   */
  public static Box aroundPoint(Vec2 point, float boxRadius) {
    return Box.fromBounds(point.x - boxRadius, point.y - boxRadius,
      point.x + boxRadius, point.y + boxRadius);
  }

  /**
   * Makes this box just big enough to contain the points
   * {@code a} and {@code b}, padded by {@code pad} on every side.
   */
  public final void setPadded(Vec2 a, Vec2 b, float pad) {
    // Padding is applied after ordering, so a negative pad shrinks the box and can make min exceed
    // max, giving a negative width.
    if(a.x < b.x) {
      minX = (a.x - pad);
      maxX = (b.x + pad);
    } else {
      minX = (b.x - pad);
      maxX = (a.x + pad);
    }
    if(a.y < b.y) {
      minY = (a.y - pad);
      maxY = (b.y + pad);
    } else {
      minY = (b.y - pad);
      maxY = (a.y + pad);
    }
    this.width = this.maxX - this.minX;
    this.height = this.maxY - this.minY;
    centerX = (this.minX + this.maxX) * 0.5f;
    centerY = (this.minY + this.maxY) * 0.5f;
  }

  /**
   * Creates a box with all sides at zero.
   */
  public static Box empty() {
    // All fields keep their Java default of zero, so this is a point box at the origin rather than
    // an "inverted" box; union or includePoint on it always keeps the origin inside.
    return (new Box()).self();
  }

  /**
   * Returns true if the point {@code (x,y)} is inside of the box.
   */
  public final boolean contains(Vec2 point) {
    float x = point.x;
    float y = point.y;
    // Edges count as inside, so a zero-size box from setPoint contains its own point.
    return (x >= this.minX) && (x <= this.maxX)
        && (y <= this.maxY) && (y >= this.minY);
  }

  /**
   * Creates a new box, defined by 4 sides.
   */
  public static Box fromBounds(float minX, float minY, float maxX, float maxY) {
    // No ordering is done here; passing min greater than max yields negative width or height, and
    // contains then returns false for every point.
    return new Box().assignBounds(minX, minY, maxX, maxY);
  }

  /**
   * Sets this box to be centered at {@code point}, extending
   * {@code boxRadius} in every direction.
   */
  public final void setAroundPoint(Vec2 point, float boxRadius) {
    minX = point.x - boxRadius;
    maxX = point.x + boxRadius;
    minY = point.y - boxRadius;
    maxY = point.y + boxRadius;
    width = maxX - minX;
    height = maxY - minY;
    centerX = (minX + maxX) * 0.5f;
    centerY = (minY + maxY) * 0.5f;
  }

  /**
   * Sets this box to the bounds described.
   */
  public final void setBounds(float minX, float minY, float maxX, float maxY) {
    // Same as assignBounds but returns nothing, so it cannot be chained.
    this.minX = minX;
    this.minY = minY;
    this.maxX = maxX;
    this.maxY = maxY;
    this.width = this.maxX - this.minX;
    this.height = this.maxY - this.minY;
    centerX = (this.minX + this.maxX) * 0.5f;
    centerY = (this.minY + this.maxY) * 0.5f;
  }

  /**
   * Sets this box to be defined by the bounds provided.
   */
  public final Box assignBounds(float minX, float minY, float maxX, float maxY) {
    this.minX = minX;
    this.minY = minY;
    this.maxX = maxX;
    this.maxY = maxY;
    this.width = this.maxX - this.minX;
    this.height = this.maxY - this.minY;
    centerX = (this.minX + this.maxX) * 0.5f;
    centerY = (this.minY + this.maxY) * 0.5f;
    return this;
  }

  /**
   * Sets this box to be defined by {@code start} and {@code end}.
   */
  public final Box setFromPoints(Vec2 start, Vec2 end) {
    if(start.x < end.x) {
      minX = start.x;
      maxX = end.x;
    } else {
      minX = end.x;
      maxX = start.x;
    }
    if(start.y < end.y) {
      minY = start.y;
      maxY = end.y;
    } else {
      minY = end.y;
      maxY = start.y;
    }
    width = maxX - minX;
    height = maxY - minY;
    centerX = (minX + maxX) * 0.5f;
    centerY = (minY + maxY) * 0.5f;
    return this;
  }

  /**
   * Shifts the box's position by delta x, delta y.
   */
  public final void translate(float dx, float dy) {
    minX += dx;
    maxX += dx;
    minY += dy;
    maxY += dy;
    width = maxX - minX;
    height = maxY - minY;
    centerX = (minX + maxX) * 0.5f;
    centerY = (minY + maxY) * 0.5f;
  }
  
  /**
   * Shifts the box's position by {@code d}.
   */
  public final void translateBy(Vec2 d) {
    this.translate(d.x, d.y);
  }

  /**
   * Shifts the box's position by the negation of {@code d}.
   */
  public final void translateByNegated(Vec2 d) {
    this.translate(-d.x, -d.y);
  }

  /**
   * Sets the box to have a square size of 0, at
   * the point defined by {@code point}.
   */
  public final void setPoint(Vec2 point) {
    minX = point.x;
    maxX = minX;
    minY = point.y;
    maxY = minY;
    width = maxX - minX;
    height = maxY - minY;
    centerX = (minX + maxX) * 0.5f;
    centerY = (minY + maxY) * 0.5f;
  }

  /**
   * Expands the box's bounds to contain {@code point}.
   */
  public final void includePoint(Vec2 point) {
    // The box only grows; each side moves independently, so a point outside on one axis changes
    // just that axis.
    if(point.x < minX) {
      minX = point.x;
    }
    if(point.x > maxX) {
      maxX = point.x;
    }
    if(point.y < minY) {
      minY = point.y;
    }
    if(point.y > maxY) {
      maxY = point.y;
    }
    width = maxX - minX;
    height = maxY - minY;
    centerX = (minX + maxX) * 0.5f;
    centerY = (minY + maxY) * 0.5f;
  }

  /**
   * Sets sides to the union of sides of the box and {@code box}.
   */
  public final void union(Box box) {
	// Assumes both boxes are ordered; an inverted argument can still widen the sides
	// independently.
	if(box.minX < minX) {
	  minX = box.minX;
	}
    if(box.maxX > maxX) {
      maxX = box.maxX;
    }
    if(box.minY < minY) {
      minY = box.minY;
    }
    if(box.maxY > maxY) {
      maxY = box.maxY;
    }
    width = maxX - minX;
    height = maxY - minY;
    centerX = (minX + maxX) * 0.5f;
    centerY = (minY + maxY) * 0.5f;
  }
  
  /**
   * Resets center, dimensions and bounds based on the supplied box.
   */
  public final void set(Box box) {
	minX = box.minX;
	minY = box.minY;
	maxX = box.maxX;
	maxY = box.maxY;
    width = maxX - minX;
    height = maxY - minY;
    centerX = (minX + maxX) * 0.5f;
    centerY = (minY + maxY) * 0.5f;
  }
  
  /**
   * Multiplies every side of the box by {@code scale}.
   */
  public final void scale(float scale) {
	// Scaling is about the origin, not the center: box 2..4 scaled by 2 becomes 4..8, center
	// moving from 3 to 6. A negative scale swaps which side is smaller, leaving min greater than
	// max.
	minX *= scale;
	maxX *= scale;
	minY *= scale;
	maxY *= scale;
    width = maxX - minX;
    height = maxY - minY;
    centerX = (minX + maxX) * 0.5f;
    centerY = (minY + maxY) * 0.5f;
  }

  /**
   * Expands Box bounds, keeping the same center point and moving
   * each side outwards by the delta "d". If d is negative, the Box will shrink.
   * @param d delta for each side of the Box.
   */
  public final void inflate(float d) {
	    // Center stays put; width grows by 2*d, so shrinking a width-4 box by d=3 gives width -2,
	    // an inverted box.
	    minX -= d;
	    maxX += d;
	    minY -= d;
	    maxY += d;
	    width = maxX - minX;
	    height = maxY - minY;
	    centerX = (minX + maxX) * 0.5f;
	    centerY = (minY + maxY) * 0.5f;
  }

  /**
   * Linearly interpolates between two boxes at t,
   * and saves the result in this box.
   * @param a starting Box
   * @param b destination Box
   * @param t interpolation parameter 
   */
  public final void lerp(Box a, Box b, float t) {
    // t is not clamped; values outside 0..1 extrapolate past a or b.
    minX = a.minX + (b.minX - a.minX) * t;
    maxX = a.maxX + (b.maxX - a.maxX) * t;
    minY = a.minY + (b.minY - a.minY) * t;
    maxY = a.maxY + (b.maxY - a.maxY) * t;
    this.width = this.maxX - this.minX;
    this.height = this.maxY - this.minY;
    centerX = (this.minX + this.maxX) * 0.5f;
    centerY = (this.minY + this.maxY) * 0.5f;
  }
  
  /**
   * Returns true if the supplied "box" overlaps or intersects with this box.
   * @param box Box to test for overlap.
   * @return true if the box and this box intersect.
   */
  public final boolean intersects(Box box) {
    // Touching edges count as intersecting, matching the inclusive test in contains.
    return minX <= box.maxX && maxX >= box.minX
        && minY <= box.maxY && maxY >= box.minY;
  }
}
