/*
 * Java wrapper for a RenderScript script named rotate270, with one kernel, rotate, and two script
 * globals: input in slot 0 and width in slot 1. The setters write a global into the script and
 * keep a Java copy, which the getters return. forEach_rotate launches the kernel over a U8_4
 * output allocation without passing any input allocation. The allocation bound by set_input is
 * therefore the only input this class hands to the script, and it must be set before the launch.
 */
package com.calnevia.live.media;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;

public class ScriptC_Rotate270 extends ScriptC {

  /**
   * Java copy of the script's input global; get_input returns this field rather than reading back
   * from the script.
   */
  private Allocation input;

  private static final String resourceName = "rotate270";
  private Element allocationElement;
  private Element i32Element;
  private FieldPacker allocationFieldPacker;
  private FieldPacker i32FieldPacker;
  private static final int varIdxInput = 0;

  private int width;

  private static final int varIdxWidth = 1;
  private static final int forEachIdxRotate = 1;
  /**
   * Element used to check the output allocation's type before each launch.
   */
  private Element u8Vec4Element;

  public void forEach_rotate(Allocation output) {
    forEach_rotate(output, (Script.LaunchOptions)null);
  }

  public void forEach_rotate(Allocation output, Script.LaunchOptions opts) {
    // Rejects, before launching, any output whose element is not compatible with U8_4.
    if(!output.getType().getElement().isCompatible(u8Vec4Element)) {
      throw new RSRuntimeException("Type mismatch with U8_4!");
    } else {
      // Launches kernel slot 1 with a null input and a null parameter packer, so output is the
      // only allocation iterated. Null options cover all of it.
      forEach(1, (Allocation)null, output, (FieldPacker)null, opts);
    }
  }

  public Allocation get_input() {
    return this.input;
  }

  public FieldID getFieldID_input() {
    return this.createFieldID(0, (Element)null);
  }

  public int get_width() {
    return this.width;
  }

  public FieldID getFieldID_width() {
    return this.createFieldID(1, (Element)null);
  }

  public KernelID getKernelID_rotate() {
    return this.createKernelID(1, 58, (Element)null, (Element)null);
  }

  public ScriptC_Rotate270(RenderScript rs) {
    // Loads the script by name from 32-bit and 64-bit bitcode. The Elements are created once here
    // for the type checks.
    super(rs, "rotate270", Rotate270BitCode.getBitCode32(), Rotate270BitCode.getBitCode64());
    this.allocationElement = Element.ALLOCATION(rs);
    this.i32Element = Element.I32(rs);
    this.u8Vec4Element = Element.U8_4(rs);
  }

  /**
   * synchronized so that the script write and the cached field change together with respect to
   * other setter calls.
   */
  public synchronized void set_input(Allocation v) {
    this.setVar(0, v);
    this.input = v;
  }

  public synchronized void set_width(int v) {
    this.setVar(1, v);
    this.width = v;
  }
}
