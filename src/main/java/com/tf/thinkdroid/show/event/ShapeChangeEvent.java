/*
 * Reports a change of shapes with a type code and the ShapeContainer they belong to. The
 * single-shape form takes the container from the shape itself, while the other forms take it
 * directly or leave it null.
 */
package com.tf.thinkdroid.show.event;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;

import java.util.EventObject;

public class ShapeChangeEvent extends EventObject
{
  private ShapeContainer container;
  private ShapeRange shapes;
  private int type;

  public ShapeChangeEvent(Object source, IShape shape, int type)
  {
    super(source);
    if (shape != null)
    {
      // The container is null when the shape has no container; a null shape leaves both the
      // container and the shape range null.
      this.container = shape.getContainer() == null ? null : shape.getContainer().getShapeContainer();
      this.shapes = new ShapeRange();
      this.shapes.add(shape);
    }
    this.type = type;
  }

  /** A change of the shapes of a note pad (the source), which are no slide's. */
  public ShapeChangeEvent(Object source, int type)
  {
    // The cast chooses the ShapeContainer overload; a bare null would match both it and the IShape
    // constructor and would not compile.
    this(source, (ShapeContainer) null, type);
  }

  public ShapeChangeEvent(Object source, ShapeContainer container, int type)
  {
    this(source, container, null, type);
  }

  private ShapeChangeEvent(Object source, ShapeContainer container, ShapeRange shapes, int type)
  {
    super(source);
    this.container = container;
    this.shapes = new ShapeRange();
    this.type = type;
  }

  public final ShapeContainer getContainer()
  {
    return this.container;
  }

  public final int getType()
  {
    return this.type;
  }
}
