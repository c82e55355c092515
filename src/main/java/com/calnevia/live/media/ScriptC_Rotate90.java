/*
 * Java wrapper for a RenderScript script named rotate90, with one kernel, rotate, and two globals:
 * input in slot 0 and height in slot 1. The setters push a value into the script and cache it for
 * the getters. forEach_rotate then runs the kernel over a U8_4 output allocation. No input
 * allocation is passed at launch, so the script receives its source only through set_input, which
 * should be called first.
 */
package com.calnevia.live.media;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;

public class ScriptC_Rotate90 extends ScriptC {

  /**
   * Cached copy of the script's height global, returned by get_height without reading the script.
   */
  private int height;

  private Allocation input;

  private static final String resourceName = "rotate90";
  private Element allocationElement;
  private Element i32Element;
  private FieldPacker allocationFieldPacker;
  private FieldPacker i32FieldPacker;
  /**
   * Slot order is height 1 and input 0, the reverse of the declaration order; getFieldID_height
   * and set_height both use 1.
   */
  private static final int varIdxHeight = 1;
  private static final int varIdxInput = 0;
  private static final int forEachIdxRotate = 1;
  private Element u8Vec4Element;

  public void forEach_rotate(Allocation output) {
    forEach_rotate(output, (Script.LaunchOptions)null);
  }

  public void forEach_rotate(Allocation output, Script.LaunchOptions opts) {
    // A non-U8_4 output throws RSRuntimeException before any work is launched.
    if(!output.getType().getElement().isCompatible(u8Vec4Element)) {
      throw new RSRuntimeException("Type mismatch with U8_4!");
    } else {
      // Kernel slot 1 with a null input allocation, so iteration follows the output allocation's
      // dimensions; null options launch over the whole of it.
      forEach(1, (Allocation)null, output, (FieldPacker)null, opts);
    }
  }

  public Script.FieldID getFieldID_height() {
    return this.createFieldID(1, (Element)null);
  }

  public Script.FieldID getFieldID_input() {
    return this.createFieldID(0, (Element)null);
  }

  public Script.KernelID getKernelID_rotate() {
    return this.createKernelID(1, 58, (Element)null, (Element)null);
  }

  public ScriptC_Rotate90(RenderScript rs) {
    // Passes both 32-bit and 64-bit bitcode to the superclass, along with the script name; the
    // U8_4 element made here is reused for every type check.
    super(rs, "rotate90", Rotate90BitCode.getBitCode32(), Rotate90BitCode.getBitCode64());
    this.allocationElement = Element.ALLOCATION(rs);
    this.i32Element = Element.I32(rs);
    this.u8Vec4Element = Element.U8_4(rs);
  }

  public int get_height() {
    return this.height;
  }

  public Allocation get_input() {
    return this.input;
  }

  /**
   * Writes the script global first, then the cache. The lock keeps both steps together against
   * other synchronized setters.
   */
  public synchronized void set_height(int var) {
    this.setVar(1, var);
    this.height = var;
  }

  public synchronized void set_input(Allocation var) {
    this.setVar(0, var);
    this.input = var;
  }
}
