/*
 * Java wrapper for a RenderScript script named tflitenize, with one kernel, convert, and two
 * globals: output in slot 0 and width in slot 1. Unlike the rotate wrappers, the launch takes the
 * U8_4 allocation as input and passes no output allocation. Results can therefore only go to the
 * allocation bound by set_output. The script sees only the globals set before forEach_convert
 * runs, and the setters cache each value for the getters.
 */
package com.calnevia.live.media;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;

public class ScriptC_TFLitenize extends ScriptC {

  /**
   * Java copy of the allocation bound to the script's output global; get_output returns it without
   * querying the script.
   */
  private Allocation output;

  private static final String resourceName = "tflitenize";
  private Element allocationElement;
  private Element i32Element;
  private FieldPacker allocationFieldPacker;
  private FieldPacker i32FieldPacker;
  private static final int varIdxOutput = 0;

  private int width;

  private static final int varIdxWidth = 1;
  private static final int forEachIdxConvert = 1;
  private Element u8Vec4Element;

  public void forEach_convert(Allocation input) {
    forEach_convert(input, (Script.LaunchOptions)null);
  }

  public void forEach_convert(Allocation input, Script.LaunchOptions opts) {
    // Here it is the input, not the output, whose element must be compatible with U8_4, or
    // RSRuntimeException is thrown.
    if(!input.getType().getElement().isCompatible(this.u8Vec4Element)) {
      throw new RSRuntimeException("Type mismatch with U8_4!");
    } else {
      // Kernel slot 1 with input as the iterated allocation, a null output and a null packer; null
      // options cover the whole input.
      this.forEach(1, input, (Allocation)null, (FieldPacker)null, opts);
    }
  }

  public Allocation get_output() {
    return this.output;
  }

  public FieldID getFieldID_output() {
    return this.createFieldID(0, (Element)null);
  }

  public int get_width() {
    return this.width;
  }

  public FieldID getFieldID_width() {
    return this.createFieldID(1, (Element)null);
  }

  public KernelID getKernelID_convert() {
    // Same kernel slot 1 that forEach_convert launches.
    return this.createKernelID(1, 57, (Element)null, (Element)null);
  }

  public ScriptC_TFLitenize(RenderScript rs) {
    super(rs, "tflitenize", TFLitenizeBitCode.getBitCode32(), TFLitenizeBitCode.getBitCode64());
    this.allocationElement = Element.ALLOCATION(rs);
    this.i32Element = Element.I32(rs);
    this.u8Vec4Element = Element.U8_4(rs);
  }

  /**
   * Binds slot 0 in the script and then updates the cache, under the same lock as set_width.
   */
  public synchronized void set_output(Allocation v) {
    this.setVar(0, v);
    this.output = v;
  }

  public synchronized void set_width(int v) {
    this.setVar(1, v);
    this.width = v;
  }
}
