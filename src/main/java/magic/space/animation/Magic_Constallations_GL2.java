/*
 * Renders a flight through rows of point-sprite star clusters with OpenGL ES 2.0, optionally
 * inside one or two textured background spheres, and colours them from player FFT data or
 * microphone samples. The constructor prepares colour arrays and, when the paid or ad-mic flags
 * allow, FFT buffers. initialize copies each shape's vertices into direct buffers, calls
 * initShapes to give every cluster a z position and its colour choices, and builds the spheres;
 * surfaceCreated links two shader programs and loads the textures. Each drawGL call updates
 * colours, draws the backgrounds with the texture program, moves the camera down z with a
 * wandering x and y, then draws each cluster in range as a core pass and a halo pass. chooseBuffer
 * sets rotate and bigSize, and setAlphas2 sets the alphas, right before the code that reads them.
 * increaseSpeed and decreaseSpeed scale static frame steps and the inherited loopDelay.
 */
package magic.space.animation;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Objects;
import java.util.Random;

import magic.space.R;
import magic.space.contexts.GLActivity;
import magic.space.contexts.MainMenuActivity;
import magic.space.contexts.MicActivity;
import magic.space.fft.RealDoubleFFT;
import magic.space.graphics.ShapeCreaterMC;
import magic.space.graphics.SphereSmooth;
import magic.space.musicvisualization.ColorVisualizerCosmos;
import magic.space.musicvisualization.ColorVisualizerMorphs;
import magic.space.musicvisualization.FFTData;
import magic.space.musicvisualization.VisualizerHandler;
import magic.space.utilities.RandomLibrary;
import magic.space.utilities.TheLibrary;

/**
 * Uses inherited state and helpers such as loopDelay, the FFT buffers, audioRecord, the model,
 * view and projection matrices, makeTexture and handleGyroscopeRotation. The vertex buffers, frame
 * steps, musicColor and surface size are static, so every instance shares them and each initialize
 * or surfaceChanged call replaces the previous values.
 */
public class Magic_Constallations_GL2 extends GL2VisualAlien {
    /**
     * Point sizes sent to psize_value, recomputed every frame in drawGL from the halo and particle
     * size settings; drawStarCluster scales them further per cluster.
     */
    private float halosize;
    private float coresize;
    /**
     * Locations of the point-sprite program's inputs, looked up in surfaceCreated; a lookup that
     * fails gives -1.
     */
    private int mPositionHandlerReal;
    private int mColorHandler;
    private int mPointSizeHandler;
    private int mMVPMatrixHandle2;
    private int tTextureCoordinateHandler;
    /**
     * Locations of the background texture program's inputs; fixMatricesReal writes
     * tMVPMatrixHandle and drawBackgrounds writes tAlphaHandler.
     */
    private int tPositionHandlerReal;
    private int tMVPMatrixHandle;
    private int tAlphaHandler;
    private final boolean color4f = true;
    private int tColorHandler;

    private int heightOfNearPlaneHandler;

    private int mSamplerLoc;
    private int mProgramPointSprites;
    private int mProgramTextures;
    /**
     * z bounds of the camera loop set in initialize: cz counts down from start and jumps back to
     * start once it drops below end.
     */
    private float end;
    private float start;
    /**
     * Camera eye position. cx and cy wander around the cluster column at x -2750, y -4125, and cz
     * moves toward negative z.
     */
    private float cx;
    private float cy;
    private float cz;
    /**
     * Spin angles in degrees for the background spheres, changed each frame unless casting; angle1
     * grows while mangle and mangle4 shrink, so layers using them turn in opposite directions.
     */
    private float angle1;
    /**
     * Per-cluster alphas written by setAlphas2 and clamped to 0 to 1, then read by chooseCoreColor
     * and drawStarCluster for the same cluster.
     */
    private float alphaCore = 1.0F;
    private float alphaHalo;
    /**
     * Distance ahead of the camera at which clusters fade to zero and are culled, also used as the
     * far plane; drawGL recomputes it every frame.
     */
    private float optimZLimit;

    //number of vertices
    int sphereVertices = 400;
    /**
     * Per-cluster choices indexed by cluster number and filled by initShapes: core texture pick,
     * two colour modes and, below, the shape index and music colour.
     */
    private int[] colorCore;
    private int[] colorMode;
    private int[] colorMode_2;
    /**
     * The same two factors scale speed both ways: increaseSpeed multiplies frame steps by 1.2 and
     * loopDelay by 0.83, and decreaseSpeed does the reverse.
     */
    private final float loopDelayIncr = 1.2F;
    private final float loopDelayDec = 0.83F;
    private final ColorVisualizerCosmos colorVisualizer;
    int nebuMusic=120;
    private final ColorVisualizerMorphs colorVisualizerM;
    private float mangle;
    private float mangle4;
    private int[] colorCore2;
    private boolean bigSize;
    /**
     * Static, so clusters of every instance read the colour index written by the latest initShapes
     * call.
     */
    private static int[] musicColor;
    /**
     * One x, y, z triple per cluster; x and y are fixed at -2750 and -4125 and only z varies.
     */
    private float[][] positionsForEachCluster;
    /**
     * Vertex buffers of the two background spheres, radius 18500 and 18600, built in initialize.
     */
    private static FloatBuffer vertexBufferBS;
    private static FloatBuffer vertexBufferBS2;
    /**
     * Texture coordinates and triangle indices shared by both spheres; each createSphereBackground
     * call overwrites them, so the last call's data is used for every sphere drawn.
     */
    private static FloatBuffer textureBufferB;
    private static ShortBuffer indiceBufferB;
    private short[] indicesb;
    private Random rand;
    /**
     * Wander state: the flags give the current direction and xVar, yVar the current half-range, so
     * cx runs between -2750-xVar and xVar-2750 before turning.
     */
    private boolean dirX=true;
    private boolean dirY=true;
    private int xVar=4000;
    private int yVar=4000;
    /**
     * Shape index per cluster, mapped to a vertex buffer by chooseBuffer when the shape setting is
     * 0.
     */
    private int[] clusterShapes;
    /**
     * Per-vertex RGBA colours for the background program; colors1 stays all white, while
     * colorBuffer receives either colors1 or morphedColors each frame.
     */
    private float[] colors1;
    private FloatBuffer colorBuffer;
    /**
     * Set by chooseBuffer for the cluster being drawn; true adds a 45 degree turn about y to that
     * cluster's model matrix.
     */
    private boolean rotate=false;
    
    private boolean landscape_X_Bigger=true;
    private boolean perspectiveChange;
    /**
     * Receives the morphed colours from colorVisualizerM, one RGBA quadruple per sphere vertex,
     * before they are copied into colorBuffer.
     */
    private final float[] morphedColors;
    private int rowsz;
    private int screenOrientation;
    private final Context context;
    /**
     * Array length for the per-cluster arrays; the position loops in initShapes and drawGL stop
     * after numberShapes - 1 steps for a positive background.
     */
    private final int numberShapes=43;
    /**
     * Camera z step per frame without and with music; static, so speed changes persist across
     * instances.
     */
    private static float frameIncr=165;
    private static float musicFrameIncr=155;
    /**
     * Surface size from surfaceChanged, used for the aspect ratio and the near-plane height.
     */
    private static int theheight;
    /**
     * Direct native-order buffers of three floats per vertex, one per cluster shape, filled in
     * initialize and handed out by chooseBuffer.
     */
    private static FloatBuffer vertexBufferInfinitySpiral;
    private static FloatBuffer vertexBufferLT2;
    private static FloatBuffer vertexBufferLT3;
    private static FloatBuffer vertexBufferLT4;
    private static FloatBuffer vertexBufferLT5;
    private static FloatBuffer vertexBufferLT6;
    private static FloatBuffer vertexBufferLT7;
    private static FloatBuffer vertexBufferLT8;
    private static FloatBuffer vertexBufferLT9;
    private static FloatBuffer vertexBufferLT12;
    private static FloatBuffer vertexBufferLT13;
    private static FloatBuffer vertexBufferLT14;
    private static FloatBuffer vertexBufferpassage_to_the_other_side;
    private static FloatBuffer vertexBufferLT16;
    private static FloatBuffer vertexBufferLT18;
    private static FloatBuffer vertexBufferLT19;

    /**
     * Infinity spiral vertices as x, y, z triples; getShapeLength derives its vertex count from
     * this array.
     */
    private float[] thepositionsInfinitySpiral;
    private final int staticColor=15;
    private static int thewidth;

    
    /**
     * Needs a Context for texture resources and the window service. The FFT buffers exist here
     * only for paid or ad-mic use; drawGL builds them later once adMicChanged is set.
     */
    public Magic_Constallations_GL2(Context context) {
        
        this.context=context;
        // The returned creator is discarded here; initialize fetches it again to read the shape
        // vertices.
        ShapeCreaterMC.getShapeCreater();
        
        // Seeds with the current time so each instance draws different cluster shapes and colours.
        this.rand=new Random(System.currentTimeMillis());
        this.colorVisualizer=new ColorVisualizerCosmos(rand,160000,25);
        
        
        if (MainMenuActivity.paid || MainMenuActivity.adMic) {
            this.transformer= new RealDoubleFFT(blockSize);
            this.buffer= new short[blockSize];
            this.toTransform=new double[blockSize];
        }
        
        // Both arrays hold 400 RGBA quadruples, 1600 floats; colorBuffer is direct and
        // native-ordered because GL reads it by pointer at draw time.
        morphedColors=new float[sphereVertices*4];
        // Initialize the buffers.
        colors1=new float[sphereVertices*4];
        ByteBuffer byteBuf6 = ByteBuffer.allocateDirect(colors1.length * 4);
        byteBuf6.order(ByteOrder.nativeOrder());
        colorBuffer = byteBuf6.asFloatBuffer();
        // All ones gives every vertex white at full alpha, the colours used when no music is
        // visualized.
        for(int i=0;i<colors1.length;i++){
            colors1[i]=1f;
        }
        colorBuffer.put(colors1);
        colorBuffer.position(0);
        // A second visualizer whose morph colours tint the background spheres through colorBuffer.
        colorVisualizerM=new ColorVisualizerMorphs(rand, 120, 65,nebuMusic,true);
        colorVisualizerM.setTunnelConstant(0.002f);
        colorVisualizerM.setStaticColor(0.14999999f);
    }
        
     /**
      * Builds a smooth sphere of the given radius with textures repeated 6 times and returns only
      * its vertex buffer. As side effects it replaces the shared textureBufferB, indicesb and
      * indiceBufferB. textureMode 0 uses create(); any other value uses createDetailedTexture().
      */
     private FloatBuffer createSphereBackground(float radius,int textureMode){
         float textureRepeats=6f;
         SphereSmooth sphereS=new SphereSmooth(sphereVertices,20,radius,textureRepeats);
         
         if(textureMode==0){
             sphereS.create();
         }else{
             sphereS.createDetailedTexture();
         }
         float[] verticesB=sphereS.getVertices();
         float[] texels=sphereS.getTexels();
         ByteBuffer byteBuf = ByteBuffer.allocateDirect(verticesB.length * 4);
         byteBuf.order(ByteOrder.nativeOrder());

         FloatBuffer vertexBufferTemp = byteBuf.asFloatBuffer();
         vertexBufferTemp.put(verticesB);
         vertexBufferTemp.position(0);
         ByteBuffer byteBuft = ByteBuffer.allocateDirect(texels.length * 4);
            byteBuft.order(ByteOrder.nativeOrder());
            textureBufferB = byteBuft.asFloatBuffer();
            textureBufferB.put(texels);
            textureBufferB.position(0);
            // Indices as shorts for 400 by 20 sphere divisions; drawBackgrounds passes
            // indicesb.length as the index count to glDrawElements.
            this.indicesb=TheLibrary.createIndices(sphereVertices,20);
            ByteBuffer byteBufi = ByteBuffer.allocateDirect(this.indicesb.length * 2);
            byteBufi.order(ByteOrder.nativeOrder());
            indiceBufferB = byteBufi.asShortBuffer();
            indiceBufferB.put(this.indicesb);
            indiceBufferB.position(0);
               return vertexBufferTemp;
           
     }
     
    /**
     * Assigns each cluster a z position and its shape, color and core choices. This must run
     * before drawGL reads positionsForEachCluster and clusterShapes.
     */
    private void initShapes() {
        // For a positive background the loop runs rowsz = 42 times, filling clusters 0 to 41; a
        // zero or negative background runs none, leaving every position and choice at zero. For
        // example, background 1000 gives z values from -42000 - 500 = -42500 up to -1500, one
        // cluster every 1000 units.
        rowsz=numberShapes -1;
             // background is an integer type here, so the halving truncates before the result turns
             // float. Both 1000 and 1001 give -500.
             float zOffset = -SettingsHandlerAFX.background /2;
             clusterShapes=new int[numberShapes];
        colorMode=new int[numberShapes];
        colorMode_2=new int[numberShapes];
        colorCore=new int[numberShapes];
        musicColor=new int[numberShapes];
        positionsForEachCluster=new float[numberShapes][3];
        int shape1=0;
        int shape2=0;
        int shape3=0;
        int shape4=0;
        int shape5=0;
        int shape6=0;
        int musicCol1=0;
        int musicCol2=0;
        int musicCol3=0;
        int musicCol4=0;
        int musicCol5=0;
        int musicCol6=0;
        
        // In video mode three of the six paired sets get fixed shapes 14, 3 and 0 and one a fixed
        // music colour 64, so those clusters look the same on every run.
        if(SettingsHandlerAFX.video_mc){
            // Each draw is divided by 10 with truncation, so a draw of 127 gives index 12.
            shape1=RandomLibrary.Intervall(rand,0,170)/10;
            shape3=RandomLibrary.Intervall(rand,0,170)/10;
            shape6=RandomLibrary.Intervall(rand,0,170)/10;
            
            musicCol1=RandomLibrary.Intervall(rand,0,80)/10;
            musicCol2=RandomLibrary.Intervall(rand,0,80)/10;
            musicCol3=RandomLibrary.Intervall(rand,0,80)/10;
            musicCol4=RandomLibrary.Intervall(rand,0,80)/10;
            musicCol6=RandomLibrary.Intervall(rand,0,80)/10;
            shape5=14;
            shape2=3;
            shape4=0;
            musicCol5=64;
            
        }else{
            shape1=RandomLibrary.Intervall(rand,0,170)/10;
            shape2=RandomLibrary.Intervall(rand,0,170)/10;
            shape3=RandomLibrary.Intervall(rand,0,170)/10;
            shape4=RandomLibrary.Intervall(rand,0,170)/10;
            shape5=RandomLibrary.Intervall(rand,0,170)/10;
            shape6=RandomLibrary.Intervall(rand,0,170)/10;
            musicCol1=RandomLibrary.Intervall(rand,0,80)/10;
            musicCol2=RandomLibrary.Intervall(rand,0,80)/10;
            musicCol3=RandomLibrary.Intervall(rand,0,80)/10;
            musicCol4=RandomLibrary.Intervall(rand,0,80)/10;
            musicCol5=RandomLibrary.Intervall(rand,0,80)/10;
            musicCol6=RandomLibrary.Intervall(rand,0,80)/10;
        }
        
            // The six paired sets each get one value of every kind here, shared by the two
            // clusters of the pair.
            int colorM1=RandomLibrary.Intervall(rand,0,30)/10;
            int colorM2=RandomLibrary.Intervall(rand,0,30)/10;
            int colorM3=RandomLibrary.Intervall(rand,0,30)/10;
            int colorM4=RandomLibrary.Intervall(rand,0,30)/10;
            int colorM5=RandomLibrary.Intervall(rand,0,30)/10;
            int colorM6=RandomLibrary.Intervall(rand,0,30)/10;
            int colorM21=RandomLibrary.Intervall(rand,0,120)/10;
        int colorM22=RandomLibrary.Intervall(rand,0,120)/10;
        int colorM23=RandomLibrary.Intervall(rand,0,120)/10;
        int colorM24=RandomLibrary.Intervall(rand,0,120)/10;
        int colorM25=RandomLibrary.Intervall(rand,0,120)/10;
        int colorM26=RandomLibrary.Intervall(rand,0,120)/10;

            int colCo1=RandomLibrary.Intervall(rand,0,100)/10;
            int colCo2=RandomLibrary.Intervall(rand,0,100)/10;
            int colCo3=RandomLibrary.Intervall(rand,0,100)/10;
            int colCo4=RandomLibrary.Intervall(rand,0,100)/10;
            int colCo5=RandomLibrary.Intervall(rand,0,100)/10;
        int colCo6=RandomLibrary.Intervall(rand,0,100)/10;
        
        int cluster=0;
        // entry matches the row offset of this cluster; adding zOffset shifts the whole column
        // half a row further away.
        for (int entry = -rowsz*SettingsHandlerAFX.background; entry < 0; entry+=SettingsHandlerAFX.background) {
            positionsForEachCluster[cluster][0]=-2750;
            positionsForEachCluster[cluster][1]=-4125;
            positionsForEachCluster[cluster][2] = entry + zOffset;

             //hint this is basically a mapper for lists with fixed
            //selections and some random ones
        if(cluster==42||cluster==10){
            clusterShapes[cluster]=shape1;
            colorMode[cluster]=colorM1;
            colorMode_2[cluster]=colorM21;
            colorCore[cluster]=colCo1;
            musicColor[cluster]=musicCol1;
        }else if(cluster==41||cluster==9){
            clusterShapes[cluster]=shape2;
            colorMode[cluster]=colorM2;
            colorMode_2[cluster]=colorM22;
            colorCore[cluster]=colCo2;
            musicColor[cluster]=musicCol2;
        }else if(cluster==40||cluster==8){
            clusterShapes[cluster]=shape3;
            colorMode[cluster]=colorM3;
            colorMode_2[cluster]=colorM23;
            colorCore[cluster]=colCo3;
            musicColor[cluster]=musicCol3;
        }else if(cluster==39||cluster==7){
            clusterShapes[cluster]=shape4;
            colorMode[cluster]=colorM4;
            colorMode_2[cluster]=colorM24;
            colorCore[cluster]=colCo4;
            musicColor[cluster]=musicCol4;
        }else if(cluster==38||cluster==6){
            clusterShapes[cluster]=shape5;
            colorMode[cluster]=colorM5;
            colorMode_2[cluster]=colorM25;
            colorCore[cluster]=colCo5;
            musicColor[cluster]=musicCol5;
        }else if(cluster==37||cluster==5){
            clusterShapes[cluster]=shape6;
            colorMode[cluster]=colorM6;
            colorMode_2[cluster]=colorM26;
            colorCore[cluster]=colCo6;
            musicColor[cluster]=musicCol6;
        }else{
            // Every other cluster draws its own values; in video mode cluster 14 is fixed to shape
            // 3.
            if(SettingsHandlerAFX.video_mc){
                if(cluster==14){
                   clusterShapes[cluster]=3;
                }else{
                clusterShapes[cluster]=RandomLibrary.Intervall(rand,0,170)/10;
                }
            }else{
                
                clusterShapes[cluster]=RandomLibrary.Intervall(rand,0,170)/10;
            }
            
                musicColor[cluster]=RandomLibrary.Intervall(rand,0,80)/10;
            
            
                colorMode[cluster]=RandomLibrary.Intervall(rand,0,30)/10;
            
            
                colorMode_2[cluster]=RandomLibrary.Intervall(rand,0,120)/10;
            
            colorCore[cluster]=RandomLibrary.Intervall(rand,0,100)/10;
            
        }
        
        cluster++;
        }
        
    }

    /**
     * Returns the vertex buffer for a cluster and resets rotate and bigSize for that cluster, so
     * callers must read those two fields after this call and before the next one. With shape
     * setting 0 the cluster's own index picks the buffer; any other setting picks one buffer for
     * all clusters.
     */
    private FloatBuffer chooseBuffer(int shapeIndex){
        FloatBuffer vertexesUsed=vertexBufferInfinitySpiral;
        rotate=false;
        bigSize=false;
        if(SettingsHandlerAFX.shape==0){
        // Indices 7 and 15 both give LT9, and 13 and 16 both give LT18; an index not listed keeps
        // the spiral default. Only shape 6 sets bigSize and only shape 11 sets rotate.
        switch (shapeIndex){
                case 0:
                        vertexesUsed=vertexBufferInfinitySpiral;
                        
                        break;
                case 1:
                    vertexesUsed=vertexBufferLT2;
                        
                        break;
                case 2:
                    vertexesUsed=vertexBufferLT3;
                        break;
                    case 3:
                    vertexesUsed=vertexBufferLT4;
                        break;
                    case 4:
                    vertexesUsed=vertexBufferLT5;
                        break;
                    case 5:
                    vertexesUsed=vertexBufferLT6;
                        break;
                    case 6:
                        vertexesUsed=vertexBufferLT7;
                        bigSize=true;
                        break;
                    case 7:
                    vertexesUsed=vertexBufferLT9;
                        break;
                    case 8:
                    vertexesUsed=vertexBufferLT12;
                        break;
                    case 9:
                    vertexesUsed=vertexBufferLT13;
                        break;
                case 10:
                    vertexesUsed=vertexBufferLT14;
                        break;
                    case 11:
                    vertexesUsed=vertexBufferpassage_to_the_other_side;
                        rotate=true;
                        break;
                case 12:
                    // In video mode index 12 falls back to the spiral instead of LT16.
                    if(!SettingsHandlerAFX.video_mc){
                    vertexesUsed=vertexBufferLT16;
                    
                    }else{
                        vertexesUsed=vertexBufferInfinitySpiral;
                        
                    }
                        break;
                case 13:
                    vertexesUsed=vertexBufferLT18;
                    break;
                case 14:
                    vertexesUsed=vertexBufferLT19;
                    break;
                case 15:
                    vertexesUsed=vertexBufferLT9;
                    break;
                case 16:
                    vertexesUsed=vertexBufferLT18;
                    break;
            }
        }else if(SettingsHandlerAFX.shape==1){
            vertexesUsed=vertexBufferInfinitySpiral;
        }else if(SettingsHandlerAFX.shape==2){
            vertexesUsed=vertexBufferLT2;
        }else if(SettingsHandlerAFX.shape==3){
            vertexesUsed=vertexBufferLT3;
        }else if(SettingsHandlerAFX.shape==4){
                    vertexesUsed=vertexBufferLT4;
                    
                }else if (SettingsHandlerAFX.shape==5){
                    vertexesUsed=vertexBufferLT5;
                    
                }else if (SettingsHandlerAFX.shape==6){
                    vertexesUsed=vertexBufferLT6;
                    
                }else if (SettingsHandlerAFX.shape==7){
                    vertexesUsed=vertexBufferLT7;
                    
                    bigSize=true;
                }
                else if (SettingsHandlerAFX.shape==8){
                    vertexesUsed=vertexBufferLT8;
                    
                    
                }
                else if (SettingsHandlerAFX.shape==9){
                    vertexesUsed=vertexBufferLT9;
                    
                }
                else if (SettingsHandlerAFX.shape==17){
                vertexesUsed=vertexBufferLT12;
                
            }
            else if (SettingsHandlerAFX.shape==11){
                vertexesUsed=vertexBufferLT13;
                
            }
            else if (SettingsHandlerAFX.shape==12){
                vertexesUsed=vertexBufferLT14;
                
            }else if (SettingsHandlerAFX.shape==13){
                vertexesUsed=vertexBufferpassage_to_the_other_side;
                rotate=true;
            }
            else if (SettingsHandlerAFX.shape==14){
                vertexesUsed=vertexBufferLT16;
                
            }
            else if (SettingsHandlerAFX.shape==15){
                vertexesUsed=vertexBufferLT18;
                
            }else if (SettingsHandlerAFX.shape==16){
                vertexesUsed=vertexBufferLT19;
                
            }
        return vertexesUsed;
    
}
    /**
     * Vertex count of the infinity spiral, three floats per vertex. drawStarCluster passes this
     * same count for every shape, whichever buffer chooseBuffer returned.
     */
    private int getShapeLength(){
        return thepositionsInfinitySpiral.length/3;
    }
    
    /**
     * Fades by distance d = cz - zAddition: zmod = (optimZLimit - d) / optimZLimit is 1 at the eye
     * and 0 at optimZLimit. For example, with trance 10 and a cluster 3681 ahead of a 7362 limit,
     * zmod is 0.5, so alphaCore is 0.35 and alphaHalo 0.19.
     */
    private void setAlphas2(float zAddition){
        float zmod=(optimZLimit-(this.cz-zAddition))/optimZLimit;
        alphaCore=SettingsHandlerAFX.trance*0.07f*zmod;
        alphaHalo=SettingsHandlerAFX.trance*0.038f*zmod;
        
                 
        // Clusters behind the eye give zmod above 1 and beyond the limit below 0, so both alphas
        // are clamped to 0 to 1.
        if(alphaCore<0.0f){
            alphaCore=0.0f;
        }if(alphaCore>1.0f){
            alphaCore=1.0f;
        }
        if(alphaHalo<0.0f){
            alphaHalo=0.0f;
        }if(alphaHalo>1.0f){
            alphaHalo=1.0f;
        }
        
     } 
    
    /**
     * Generates 33 texture names but fills only the slots read by chooseCoreColor, drawStarCluster
     * and drawBackgrounds (7, 8, 9, 15 to 27, 29 to 32). Any slot index used in those
     * methods needs a matching makeTexture here. Only the first generated name is checked for zero
     * before loading.
     */
    private int[] loadGLTexture() {
        textureHandler=new int[33];
        GLES20.glGenTextures(33, textureHandler, 0);
        if (textureHandler[0] != 0)
        {
            makeTexture(7,R.drawable.star2c,null,this.context);
            makeTexture(8,R.drawable.sp4,null,this.context);
            makeTexture(9,R.drawable.sp3,null,this.context);
            
            makeTexture(15,R.drawable.space2,null,this.context);
            makeTexture(16,R.drawable.dreamstime_xxl_40574250,null,this.context);
            makeTexture(17,R.drawable.background17,null,this.context);
            makeTexture(18,R.drawable.dreamstime_146012496,null,this.context);
            makeTexture(19,R.drawable.dreamstime_149189939,null,this.context);
            makeTexture(20,R.drawable.bw_bigc10,null,this.context);
            makeTexture(21,R.drawable.cc2,null,this.context);
            makeTexture(22,R.drawable.cc4,null,this.context);
            makeTexture(23,R.drawable.bw_bigc6,null,this.context);
            makeTexture(24,R.drawable.bw_bigc8,null,this.context);
            makeTexture(25,R.drawable.cc9 ,null,this.context);
            makeTexture(26,R.drawable.s17,null,this.context);
            makeTexture(27,R.drawable.indexs,null,this.context);
            
            makeTexture(29,R.drawable.space2red,null,this.context);
            makeTexture(30,R.drawable.bigsp3,null,this.context);
            makeTexture(31,R.drawable.alieneyes,null,this.context);
            makeTexture(32,R.drawable.sp1,null,this.context);
            
            System.gc();
        }
        return textureHandler;
    }

    /**
     * Initializes the visualizer's normalizers for its 25 or 5 equalizer steps; any other step
     * count leaves them as they are.
     */
    @Override
    public void calibrate(){
        if(colorVisualizer.getEqualizerSteps()==25){
            colorVisualizer.initnormalizers25();
        }else  if(colorVisualizer.getEqualizerSteps()==5){
            colorVisualizer.initnormalizers5();
        }
    }

    @Override
    public void initialize() {
        
        // Must run before drawGL: it fills every shape buffer, the cluster arrays and the sphere
        // buffers, and sets inited last. It resets the camera and loopDelay to 10 but not the
        // static frame steps.
        this.loopDelay=10;
        
        // For background 1000: end -33500, start -1500 and the first cz -28000. With a step of
        // 165, cz passes end after 34 frames and then loops from -1500, about 194 frames per lap.
        end=(int)(SettingsHandlerAFX.background*-33.5);
        start=(int)(SettingsHandlerAFX.background*-1.5);
        
        cx=-2650;
        cy=-4325;
        cz=SettingsHandlerAFX.background*-28;
        
        
        // The same shape objects are read on each call; each array is copied into its own direct
        // buffer below.
        ShapeCreaterMC shaper= ShapeCreaterMC.getShapeCreater();
        
            thepositionsInfinitySpiral=shaper.infinitySpiral.getVertices();

            float[] shape2vertices=shaper.sp2.getVertices();
            float[] shape3vertices=shaper.sp3.getVertices();
            float[] shape4vertices=shaper.sp4.getVertices();

            float[] shape5vertices=shaper.sp5.getVertices();
            float[] shape6vertices=shaper.allseeingeye.getVertices();
            float[] shape7vertices=shaper.cosmicriddle.getVertices();

            float[] shape8vertices=shaper.elongated.getVertices();
            float[] shape9vertices=shaper.sp9.getVertices();
            float[] shape12vertices=shaper.ellongatedeye.getVertices();

            float[] shape13vertices=shaper.sp13.getVertices();
            float[] shape14vertices=shaper.xshaped.getVertices();
            float[] shape15vertices=shaper.passage_to_the_other_side.getVertices();

            float[] shape16vertices=shaper.sp16.getVertices();
            float[] shape18vertices=shaper.sp18.getVertices();
            float[] shape19vertices=shaper.unpronouncable.getVertices();
            
                    // Each byte buffer holds four bytes per float and uses native order so GL
                    // reads the floats as written.
                    ByteBuffer byteBuf = ByteBuffer.allocateDirect(thepositionsInfinitySpiral.length * 4);
                    byteBuf.order(ByteOrder.nativeOrder());
                    
                    ByteBuffer byteBuf2 = ByteBuffer.allocateDirect(shape2vertices.length * 4);
                    byteBuf2.order(ByteOrder.nativeOrder());
                    
                    ByteBuffer byteBuf3 = ByteBuffer.allocateDirect(shape3vertices.length * 4);
                    byteBuf3.order(ByteOrder.nativeOrder());
                    
                    ByteBuffer byteBuf4 = ByteBuffer.allocateDirect(shape4vertices.length * 4);
                    byteBuf4.order(ByteOrder.nativeOrder());
                    
                    ByteBuffer byteBuf5 = ByteBuffer.allocateDirect(shape5vertices.length * 4);
                    byteBuf5.order(ByteOrder.nativeOrder());
                    
                    ByteBuffer byteBuf6 = ByteBuffer.allocateDirect(shape6vertices.length * 4);
                    byteBuf6.order(ByteOrder.nativeOrder());
                    
                    ByteBuffer byteBuf7 = ByteBuffer.allocateDirect(shape7vertices.length * 4);
                    byteBuf7.order(ByteOrder.nativeOrder());

                    ByteBuffer byteBuf8 = ByteBuffer.allocateDirect(shape8vertices.length * 4);
                    byteBuf8.order(ByteOrder.nativeOrder());

                    ByteBuffer byteBuf9 = ByteBuffer.allocateDirect(shape9vertices.length * 4);
                    byteBuf9.order(ByteOrder.nativeOrder());

                    ByteBuffer byteBuf12 = ByteBuffer.allocateDirect(shape12vertices.length * 4);
                    byteBuf12.order(ByteOrder.nativeOrder());

                    ByteBuffer byteBuf13 = ByteBuffer.allocateDirect(shape13vertices.length * 4);
                    byteBuf13.order(ByteOrder.nativeOrder());

                    ByteBuffer byteBuf14 = ByteBuffer.allocateDirect(shape14vertices.length * 4);
                    byteBuf14.order(ByteOrder.nativeOrder());

                    ByteBuffer byteBuf15 = ByteBuffer.allocateDirect(shape15vertices.length * 4);
                    byteBuf15.order(ByteOrder.nativeOrder());

                    ByteBuffer byteBuf16 = ByteBuffer.allocateDirect(shape16vertices.length * 4);
                    byteBuf16.order(ByteOrder.nativeOrder());

                    ByteBuffer byteBuf18 = ByteBuffer.allocateDirect(shape18vertices.length * 4);
                    byteBuf18.order(ByteOrder.nativeOrder());

                    ByteBuffer byteBuf19 = ByteBuffer.allocateDirect(shape19vertices.length * 4);
                    byteBuf19.order(ByteOrder.nativeOrder());

                    // Position is reset to 0 after each put because glVertexAttribPointer reads
                    // from the buffer's current position.
                    vertexBufferInfinitySpiral = byteBuf.asFloatBuffer();
                    vertexBufferInfinitySpiral.put(thepositionsInfinitySpiral);
                    vertexBufferInfinitySpiral.position(0);

                    vertexBufferLT2 = byteBuf2.asFloatBuffer();
                    vertexBufferLT2.put(shape2vertices);
                    vertexBufferLT2.position(0);

                    vertexBufferLT3 = byteBuf3.asFloatBuffer();
                    vertexBufferLT3.put(shape3vertices);
                    vertexBufferLT3.position(0);

                    vertexBufferLT4 = byteBuf4.asFloatBuffer();
                    vertexBufferLT4.put(shape4vertices);
                    vertexBufferLT4.position(0);

                    vertexBufferLT5 = byteBuf5.asFloatBuffer();
                    vertexBufferLT5.put(shape5vertices);
                    vertexBufferLT5.position(0);

                    vertexBufferLT6 = byteBuf6.asFloatBuffer();
                    vertexBufferLT6.put(shape6vertices);
                    vertexBufferLT6.position(0);

                    vertexBufferLT7 = byteBuf7.asFloatBuffer();
                    vertexBufferLT7.put(shape7vertices);
                    vertexBufferLT7.position(0);

                    vertexBufferLT8 = byteBuf8.asFloatBuffer();
                    vertexBufferLT8.put(shape8vertices);
                    vertexBufferLT8.position(0);

                    vertexBufferLT9 = byteBuf9.asFloatBuffer();
                    vertexBufferLT9.put(shape9vertices);
                    vertexBufferLT9.position(0);

                    vertexBufferLT12 = byteBuf12.asFloatBuffer();
                    vertexBufferLT12.put(shape12vertices);
                    vertexBufferLT12.position(0);

                    vertexBufferLT13 = byteBuf13.asFloatBuffer();
                    vertexBufferLT13.put(shape13vertices);
                    vertexBufferLT13.position(0);

                    vertexBufferLT14 = byteBuf14.asFloatBuffer();
                    vertexBufferLT14.put(shape14vertices);
                    vertexBufferLT14.position(0);

                    vertexBufferpassage_to_the_other_side = byteBuf15.asFloatBuffer();
                    vertexBufferpassage_to_the_other_side.put(shape15vertices);
                    vertexBufferpassage_to_the_other_side.position(0);

                    vertexBufferLT16 = byteBuf16.asFloatBuffer();
                    vertexBufferLT16.put(shape16vertices);
                    vertexBufferLT16.position(0);

                    vertexBufferLT18 = byteBuf18.asFloatBuffer();
                    vertexBufferLT18.put(shape18vertices);
                    vertexBufferLT18.position(0);

                    vertexBufferLT19 = byteBuf19.asFloatBuffer();
                    vertexBufferLT19.put(shape19vertices);
                    vertexBufferLT19.position(0);
            
            short[] indice=TheLibrary.createQuadIndices(4);
            ByteBuffer byteBufi = ByteBuffer.allocateDirect(indice.length * 2);
            byteBufi.order(ByteOrder.nativeOrder());
            ShortBuffer indiceBuffer = byteBufi.asShortBuffer();
            indiceBuffer.put(indice);
            indiceBuffer.position(0);

            float[] texels=TheLibrary.createQuadTexels(4);
            ByteBuffer byteBuft = ByteBuffer.allocateDirect(texels.length * 4);
            byteBuft.order(ByteOrder.nativeOrder());
            FloatBuffer textureBuffer = byteBuft.asFloatBuffer();
            textureBuffer.put(texels);
            textureBuffer.position(0);
            // Placed before the sphere buffers and before inited is set, so drawGL never sees the
            // cluster arrays unset once inited is true.
            initShapes();
            // Both spheres use texture mode 0; the second call's texels and indices remain in the
            // shared buffers.
            vertexBufferBS=createSphereBackground(18500,0);
            vertexBufferBS2=createSphereBackground(18600, 0);
            inited=true;
    }

    /**
     * Sets the core alpha and binds the core texture. With core setting 0 the cluster's colorCore
     * value 0 to 10 picks the slot; settings 1 to 7 pick one slot for all clusters. Any other
     * value binds nothing, so the previously bound texture stays in use.
     */
    private void chooseCoreColor(int cluster){
        
            GLES20.glUniform1f(tAlphaHandler, alphaCore);
            if(SettingsHandlerAFX.core==0){
                // Values 1, 9 and 10 bind slot 7, 2 and 3 both bind slot 20, and 0 binds slot 24
                // like value 7.
                switch (colorCore[cluster]) {
                        case 1:
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[7]);
                            break;
                    case 2:
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[20]);
                        break;
                    case 3:
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[20]);
                        break;
                    case 4:
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[21]);
                        break;
                    case 5:
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[22]);
                        
                        break;
                    case 6:
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[23]);
                        
                        break;
                    case 7:
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[24]);
                        
                        break;
                    case 8:
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[25]);
                        
                        break;
                        case 9:
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[7]);
                        
                            break;
                        case 10:
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[7]);
                        
                            break;
                        
                        case 0:
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[24]);
                        
                        break;
                }
            }else if(SettingsHandlerAFX.core==1){
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[24]);
                
                        
            }
            else if(SettingsHandlerAFX.core==2){
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[7]);
                            
                        }
            else if(SettingsHandlerAFX.core==3){
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[20]);
                    
                }
            else if(SettingsHandlerAFX.core==4){
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[21]);
                    
                }
            else if(SettingsHandlerAFX.core==5){
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[22]);
                    
                }
            else if(SettingsHandlerAFX.core==6){
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[23]);
                    
                }
            else if(SettingsHandlerAFX.core==7){
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[25]);
                    
                }
            
    }
    
    /**
     * Draws a cluster in two passes with the same position buffer: a core pass with the core
     * texture and alphaCore, then a halo pass with slot 27 and alphaHalo. chooseBuffer and
     * setAlphas2 must already have run for this cluster, and the MVP uniform must already be set.
     */
    private void drawStarCluster(int cluster){
        chooseCoreColor(cluster);
        // The 1.6 factor applies exactly where chooseCoreColor bound slot 7, core setting 0 with
        // values 1, 9 or 10, or core setting 2. bigSize multiplies by a further 1.99; for example
        // coresize 3.7 gives 5.92, or 11.78 with bigSize.
        if(bigSize){
            if(SettingsHandlerAFX.core==0 &&
            (colorCore[cluster]==1
                    ||colorCore[cluster]==9
                    ||colorCore[cluster]==10)){
               
                    GLES20.glUniform1f(mPointSizeHandler, coresize*1.6f*1.99f);//+60%
            }else {
                if(SettingsHandlerAFX.core==2){
                    GLES20.glUniform1f(mPointSizeHandler, coresize*1.6f*1.99f);
                }else{
                GLES20.glUniform1f(mPointSizeHandler, coresize*1.99f);
                }
            }
        }else{
            if(SettingsHandlerAFX.core==0 &&
            (colorCore[cluster]==1
                    ||colorCore[cluster]==9
                    ||colorCore[cluster]==10)){
                GLES20.glUniform1f(mPointSizeHandler, coresize*1.6f);//+60%
            }else {
                if(SettingsHandlerAFX.core==2){
                    GLES20.glUniform1f(mPointSizeHandler, coresize*1.6f);
                }else{
                GLES20.glUniform1f(mPointSizeHandler, coresize);
                }
            }
            
        }
        // The same count and colour location go to both passes so the core and halo cover the same
        // vertices.
        int shape_length=getShapeLength();
        // Music colour 69 and plain colour 43 let each cluster use its own musicColor index; any
        // other setting value is passed for every cluster.
        if(visualizeMusicPlayersOrRadio||visualizeMusicMic){
            if(SettingsHandlerAFX.musiccolor==69){
                colorVisualizer.paintStarCluster_GL2(alphaCore,shape_length,musicColor[cluster], 69, true,mColorHandler);
            }else{
                colorVisualizer.paintStarCluster_GL2(alphaCore,shape_length,SettingsHandlerAFX.musiccolor, 69, false,mColorHandler);
            }}else{
                if(SettingsHandlerAFX.color==43){
                    colorVisualizer.partition_nomusic(alphaCore,shape_length,mColorHandler, 10,0.01f,musicColor[cluster]);
                }else{
                colorVisualizer.partition_nomusic(alphaCore,shape_length,mColorHandler, 10,0.01f,SettingsHandlerAFX.color);
                }

            }
        
        
        
        // The halo size ignores the core texture choice and only scales by 1.99 for bigSize.
        if(bigSize){
            GLES20.glUniform1f(mPointSizeHandler, halosize*1.99f);
        }else{
            GLES20.glUniform1f(mPointSizeHandler, halosize);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[27]);
        if(visualizeMusicPlayersOrRadio||visualizeMusicMic){
            if(SettingsHandlerAFX.musiccolor==69){
                colorVisualizer.paintStarCluster_GL2(alphaHalo,getShapeLength(),musicColor[cluster], 69, true,mColorHandler);   
            }else{
                colorVisualizer.paintStarCluster_GL2(alphaHalo,getShapeLength(),SettingsHandlerAFX.musiccolor, 69, false,mColorHandler);
            }}else{
                if(SettingsHandlerAFX.color==43){
                    colorVisualizer.partition_nomusic(alphaHalo,shape_length,mColorHandler, 10,0.01f,musicColor[cluster]);
                }else{
                colorVisualizer.partition_nomusic(alphaHalo,shape_length,mColorHandler, 10,0.01f,SettingsHandlerAFX.color);
                }

            }
    }
    
   
    /**
     * Builds the point-sprite and background texture programs. a_Position is bound to location 0
     * before linking, because a binding only takes effect at link time. A program that fails to
     * link is deleted and its field set to 0, so later location lookups on it give -1.
     */
    private void setUpShaders(){
        ShaderLibrary shaderLib=new ShaderLibrary(this);
        int fragmentShaderPointSpritesHandle = shaderLib.loadShader(GLES20.GL_FRAGMENT_SHADER, ShaderLibrary.F_SHADER_POINT_STRIPES_TEXTURES);
                  

        int vertexShaderPointSpritesHandle = shaderLib.loadShader(GLES20.GL_VERTEX_SHADER, ShaderLibrary.V_SHADER_POINT_STRIPES_TEXTURES_DIST);

        	int fragmentShaderTexturesHandle = shaderLib.loadShader(GLES20.GL_FRAGMENT_SHADER, ShaderLibrary.F_SHADER__TEXTURES_COLORS);
                          

                int vertexShaderTexturesHandle = shaderLib.loadShader(GLES20.GL_VERTEX_SHADER, ShaderLibrary.V_SHADER__TEXTURES_COLORS);

    	mProgramPointSprites = GLES20.glCreateProgram();             // create empty OpenGL Program
        GLES20.glAttachShader(mProgramPointSprites, vertexShaderPointSpritesHandle);   // add the vertex shader to program
        GLES20.glAttachShader(mProgramPointSprites, fragmentShaderPointSpritesHandle); // add the fragment shader to program
        GLES20.glBindAttribLocation(mProgramPointSprites, 0, "a_Position");
        GLES20.glLinkProgram(mProgramPointSprites);                  // creates OpenGL program executables

        // we need another program ... for the backgrounds
        mProgramTextures = GLES20.glCreateProgram();             // create empty OpenGL Program
        GLES20.glAttachShader(mProgramTextures, vertexShaderTexturesHandle);   // add the vertex shader to program
        GLES20.glAttachShader(mProgramTextures, fragmentShaderTexturesHandle); // add the fragment shader to program
        GLES20.glBindAttribLocation(mProgramTextures, 0, "a_Position");
        GLES20.glLinkProgram(mProgramTextures);                  // creates OpenGL program executables

        // Check the link status
        int[] linkStatus = new int[2];
        GLES20.glGetProgramiv(mProgramPointSprites, GLES20.GL_LINK_STATUS, linkStatus, 0);
        GLES20.glGetProgramiv(mProgramTextures, GLES20.GL_LINK_STATUS, linkStatus, 1);
        if (linkStatus[0] == 0) {
        	GLES20.glDeleteProgram(mProgramPointSprites);
        	mProgramPointSprites = 0;
        }
        if (linkStatus[1] == 0) {
        	GLES20.glDeleteProgram(mProgramTextures);
        	mProgramTextures = 0;
        }

    }
    /**
     * Stores the surface size and display rotation; the rotation is passed to
     * handleGyroscopeRotation for each model matrix.
     */
    @Override
    public void surfaceChanged(int width, int height) {

        // A zero height becomes 1, so the aspect ratio width / height and the near-plane height in
        // drawGL never divide by zero.
        if(height==0)height=1;
        // Set the OpenGL viewport to the same size as the surface.
        GLES20.glViewport(0, 0,width, height);
        thewidth=width;
        theheight=height;

        // requireNonNull throws at once if the window service is unavailable.
        WindowManager wm = (WindowManager) Objects.requireNonNull(this.context.getSystemService(Context.WINDOW_SERVICE));
        this.screenOrientation = wm.getDefaultDisplay().getRotation();
        
    }
    
        
        
    /**
     * Must run on the GL thread before drawGL: it links the programs, looks up their locations and
     * loads the textures.
     */
    @Override
    public void surfaceCreated() {
        // Set the background clear color to black.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);

        setUpShaders();
        // The first six lookups target the point-sprite program, the rest the texture program; a
        // name the shader lacks gives -1.
        mSamplerLoc=GLES20.glGetUniformLocation(mProgramPointSprites, "s_texture");
        mPositionHandlerReal = GLES20.glGetAttribLocation(mProgramPointSprites, "a_Position");
        mPointSizeHandler = GLES20.glGetUniformLocation(mProgramPointSprites,"psize_value");
        mColorHandler = GLES20.glGetUniformLocation(mProgramPointSprites,"u_color");
        mMVPMatrixHandle2 = GLES20.glGetUniformLocation(mProgramPointSprites, "u_MVPMatrix");
        heightOfNearPlaneHandler = GLES20.glGetUniformLocation(mProgramPointSprites, "heightOfNearPlane");
             tTextureCoordinateHandler = GLES20.glGetAttribLocation(mProgramTextures, "a_TexCoordinate");
             tPositionHandlerReal = GLES20.glGetAttribLocation(mProgramTextures, "a_Position");
             tMVPMatrixHandle = GLES20.glGetUniformLocation(mProgramTextures,"u_MVPMatrix");
             tAlphaHandler=GLES20.glGetUniformLocation(mProgramTextures,"u_Alpha");
             tColorHandler = GLES20.glGetAttribLocation(mProgramTextures, "a_Color_Buffer");
             // Textures are created here because they need the live GL context; drawGL,
             // chooseCoreColor and drawBackgrounds read the returned slots.
             mTextureDataHandler=loadGLTexture();
             // With depth testing off and additive blending (source alpha times source plus
             // destination), overlapping sprites and background layers add up, so their draw order
             // does not change the result apart from clamping.
             GLES20.glDisable(GLES20.GL_DEPTH_TEST);
             
             //blending more
             GLES20.glEnable(GLES20.GL_BLEND);
             GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        
    }

    /**
     * Runs once per frame in this order: music flags, texture program and backgrounds, colour
     * updates, camera motion, then the point-sprite program and one draw per cluster in range.
     * initialize and surfaceCreated must have run first.
     */
    @Override
    public void drawGL() {

// check visualization focus, enabled music and paid versions
        if  (MainMenuActivity.audiomanager!=null){
            // The single & is the non-short-circuit boolean AND; it gives the same result as &&
            // here, with both sides evaluated.
            visualizeMusicPlayersOrRadio=MainMenuActivity.audiomanager.isMusicActive()&&MainMenuActivity.enableMusic&!SettingsHandlerAFX.mic&&MainMenuActivity.type==1&&GLActivity.visualizeFocus;
        }else{
            visualizeMusicPlayersOrRadio=false;
        }
        // Player mode needs mic off and mic mode needs mic on, so for one mic setting at most one
        // of the two flags is true.
        if (MainMenuActivity.enableMusic&&(MainMenuActivity.paid||MainMenuActivity.adMic)&&(SettingsHandlerAFX.mic)&&MainMenuActivity.type==1&&GLActivity.visualizeFocus ){
            visualizeMusicMic=true;
        }else{
            visualizeMusicMic=false;
        }
        // Rebuilds the FFT buffers once after ad-mic is unlocked, then clears the flag so later
        // frames skip this.
        if (MainMenuActivity.adMic && MicActivity.adMicChanged){//only once
            transformer= new RealDoubleFFT(blockSize);
            this.buffer= new short[blockSize];
            this.toTransform=new double[blockSize];
            MicActivity.adMicChanged=false;
            
        }
         // For limit 10 and background 1000 this gives (10 + 2.27) x 0.6 x 1000 = 7362.
         this.optimZLimit=(SettingsHandlerAFX.limit+2.27f)*0.6f*SettingsHandlerAFX.background;
         				 GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT|GLES20.GL_DEPTH_BUFFER_BIT );

     // Vertex attribute arrays are global GL state, so enabling the position array before the
     // point-sprite program is made current still takes effect for its later draws.
     GLES20.glEnableVertexAttribArray(mPositionHandlerReal);
     
     GLES20.glEnable(GLES20.GL_TEXTURE_2D);
     // glUniform1i applies to the program in use; from the second frame on that is the
     // point-sprite program left current at the end of the previous frame.
     GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
     // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
     GLES20.glUniform1i(mSamplerLoc, 0);
     // The texture program draws the backgrounds, with the shared colour buffer as its per-vertex
     // colour attribute.
     GLES20.glUseProgram(mProgramTextures); 
     GLES20.glEnableVertexAttribArray(tColorHandler);
     // GL reads colorBuffer at draw time, and it is refilled further down, after drawBackgrounds,
     // so the spheres show the colours written in the previous frame.
     GLES20.glVertexAttribPointer(tColorHandler, 4, GLES20.GL_FLOAT, false, 4*4, colorBuffer);
     GLES20.glEnableVertexAttribArray(tTextureCoordinateHandler);
     // The far plane of 300000 keeps the spheres of radius 18500 and 18600 inside the frustum;
     // background 12 uses a fixed field of view instead of the persp setting.
     if(MainMenuActivity.type==1&&GLActivity.visualizeFocus){
         if(SettingsHandlerAFX.backgroundr==12){
     Matrix.perspectiveM(mProjectionMatrix, 0, 92.2f, (float) thewidth / (float) theheight, 10f, 300000f);
     }else{
    Matrix.perspectiveM(mProjectionMatrix, 0, SettingsHandlerAFX.persp*1.12f, (float) thewidth / (float) theheight, 3f, 300000f); 
         }
     }else{
         if(SettingsHandlerAFX.backgroundr==12){
     Matrix.perspectiveM(mProjectionMatrix, 0, 175f, (float) thewidth / (float) theheight, 10f, 300000f);
     }else{
    Matrix.perspectiveM(mProjectionMatrix, 0, SettingsHandlerAFX.persp*1.768f, (float) thewidth / (float) theheight, 3f, 300000f); 
         }
     }
     if(MainMenuActivity.type==1&&GLActivity.visualizeFocus){
         
            drawBackgrounds();
       
        }
     // Disables the background-only arrays before switching programs so the point-sprite draws
     // read only the position attribute.
     GLES20.glDisableVertexAttribArray(tColorHandler);
     
    GLES20.glDisableVertexAttribArray(tTextureCoordinateHandler);
    //start standard draw
    GLES20.glUseProgram(mProgramPointSprites);
    // The sizes outside focus are exactly 0.4 of the focus sizes, 0.03256 against 0.0814 and
    // 0.0148 against 0.037.
    if(MainMenuActivity.type==1&&GLActivity.visualizeFocus){
        halosize=SettingsHandlerAFX.halosize*0.0814f;
        coresize=SettingsHandlerAFX.particleSize*0.037f;
    }else{
        halosize=SettingsHandlerAFX.halosize*0.032560002f;
        coresize=SettingsHandlerAFX.particleSize*0.0148f;
    }
        // Turns the player FFT bytes into base, mid and treble values for the clusters and into
        // morph colours, copied into colorBuffer for the next background draw.
        if(visualizeMusicPlayersOrRadio){
        
        FFTData fftData=new FFTData(VisualizerHandler.mFFTBytes);
            colorVisualizer.renderBaseMidTreble(fftData);
        
             this.colorVisualizerM.setStaticColor(0.14999999f);
            
                
                //START MORPHS
                this.colorVisualizerM.renderOne(fftData);
                this.colorVisualizerM.calculateOneColors(nebuMusic);
                this.colorVisualizerM.nebColors(this.morphedColors, colorVisualizerM.allSounds, 0.885f);
             // Position is reset after put, because GL reads colorBuffer from its current
             // position.
             colorBuffer.put(this.morphedColors);
             colorBuffer.position(0);}
        
        if(visualizeMusicMic){
        
        
        // Reads up to blockSize 16-bit samples and scales them by 1/32768 into -1 to just below 1,
        // so -32768 gives -1.0 and 16384 gives 0.5. A negative read result skips the loop and
        // keeps the previous samples.
        if (audioRecord != null) {
                if(this.buffer!=null && transformer!=null){
                    this.bufferReadResult = audioRecord.read(this.buffer, 0, blockSize);
                for (int i = 0; i < blockSize && i < this.bufferReadResult; i++) {
                        this.toTransform[i] = this.buffer[i] / 32768.0;
                 }
                    // ft transforms toTransform in place; the cluster and morph visualizers both
                    // read the transformed values.
                    transformer.ft(this.toTransform);
                    
                    if(this.toTransform!=null){
                        colorVisualizer.micBaseMidTreble(this.toTransform);
                        
                            this.colorVisualizerM.setStaticColor(0.14999999f);


                            //START MORPHS
                            this.colorVisualizerM.renderOneMic(this.toTransform);
                            this.colorVisualizerM.calculateOneColors(nebuMusic);
                            this.colorVisualizerM.nebColors(this.morphedColors, colorVisualizerM.allSounds, 0.885f);
                         colorBuffer.put(this.morphedColors);
                         colorBuffer.position(0);}
                }
        }
        }
        // Without music the backgrounds return to plain white.
        if(!visualizeMusicPlayersOrRadio&&!visualizeMusicMic){
            
            colorBuffer.put(this.colors1);
            colorBuffer.position(0);
        
        }
   
        // Each axis moves 5 units per frame toward its current bound and, on reaching it, turns
        // and draws a new half-range of 1066 plus a random offset. With the first xVar of 4000, cx
        // climbs from -2650 to 1250, 780 frames, before turning.
        if(dirX){
            if(cx<xVar-2750){
                cx+=5;
            }else{
                dirX=false;
                xVar=RandomLibrary.Intervall(rand,0,3200)+1066;
            }
        }else {
            if(cx>-2750-xVar){
                cx-=5;
            }else{
                dirX=true;
                xVar=RandomLibrary.Intervall(rand,0,3200)+1066;
            }
        }
        if(dirY){
            if(cy<yVar-4125){
                cy+=5;
            }else{
                dirY=false;
                yVar=1066+RandomLibrary.Intervall(rand,0,3200);
            }
        }else {
            if(cy>-4125-yVar){
                cy-=5;
            }else{
                dirY=true;
                yVar=1066+RandomLibrary.Intervall(rand,0,3200);
            }
        }
        
        
        // While casting, the background spheres stop spinning.
        if(!SettingsHandlerAFX.cast){
        angle1+=0.006;
        mangle+=-0.004;
        mangle4-=0.04;}
        // Once cz drops below end it jumps back to start; otherwise it steps by the music or
        // normal frame step, so increaseSpeed and decreaseSpeed change the speed of travel.
        if (this.cz<this.end) {              
            // Travel back to the start
            this.cz=start;                  
        } else {
            if(visualizeMusicPlayersOrRadio||visualizeMusicMic){
                this.cz-=musicFrameIncr;
            }else{
                this.cz-=frameIncr;
            }
        }
        
        // Screen height divided by 2 tan(fov / 2), using the unscaled persp setting; for height
        // 1920 and persp 60 that is 1920 / 1.1547 = 1662.8.
        float heightOfNearPlane=(float) ((float) theheight / (2.0f * Math.tan(SettingsHandlerAFX.persp * 0.5f * Math.PI / 180.0f)));
        
        if(MainMenuActivity.type==1&&GLActivity.visualizeFocus){
            // The far plane equals optimZLimit, the same distance at which setAlphas2 reaches zero
            // alpha and the loop below stops drawing clusters.
            Matrix.perspectiveM(mProjectionMatrix, 0, SettingsHandlerAFX.persp, (float) thewidth / (float) theheight, 3f, this.optimZLimit); 
        }else{
            Matrix.perspectiveM(mProjectionMatrix, 0, SettingsHandlerAFX.persp*1.85f, (float) thewidth / (float) theheight, 3f, this.optimZLimit); 
        }
        // Eye and target share x and y, with the target 500 units further down z, so the camera
        // always looks straight along negative z with y up.
        Matrix.setLookAtM(mViewMatrix, 0, this.cx, this.cy, this.cz,this.cx, this.cy, this.cz-500, 0f, 1f, 0f);
        
        GLES20.glUniform1f(heightOfNearPlaneHandler, heightOfNearPlane); 

        
        // Mirrors initShapes: starting at -42 times background and stepping by background, it ends
        // the loop after clusters 0 to 41 for a positive background.
        int counterRealShapes = -rowsz*SettingsHandlerAFX.background;//goes from very negative up to 0
        
    for (int cluster = 0; cluster < numberShapes & counterRealShapes<0; cluster++, counterRealShapes+=SettingsHandlerAFX.background) {
if(cluster<numberShapes && positionsForEachCluster!=null){
            
        // d = cz - z must lie between -100000 and optimZLimit. With cz -28000 and a limit of 7362,
        // clusters from z -35362 up to -1500 pass; those behind the eye also pass but the
        // projection clips them.
        if(this.cz - positionsForEachCluster[cluster][2] < this.optimZLimit && this.cz - positionsForEachCluster[cluster][2] > -100000) {

                setAlphas2(positionsForEachCluster[cluster][2]);
                
                // The model matrix restarts from identity for each cluster, so the gyroscope turn,
                // translation and rotations do not add up across clusters.
                Matrix.setIdentityM(mModelMatrix, 0);
                if(GLActivity.enableGyroscope){
                handleGyroscopeRotation(screenOrientation);
                }
            
                Matrix.translateM(mModelMatrix, 0, positionsForEachCluster[cluster][0], positionsForEachCluster[cluster][1],positionsForEachCluster[cluster][2]);
            
            if(clusterShapes!=null&&mPositionHandlerReal>=0){
            
                // Must come before the rotate test and drawStarCluster because it sets rotate and
                // bigSize; if the test fails, both keep the previous cluster's values.
                FloatBuffer mSpawnPointsVertexBuffer=chooseBuffer(clusterShapes[cluster]);

                
                GLES20.glVertexAttribPointer(mPositionHandlerReal, 3, GLES20.GL_FLOAT, false,3*4,mSpawnPointsVertexBuffer );
            }
                if(MainMenuActivity.type==1&&GLActivity.visualizeFocus){
                // Applied after the translation, these rotations turn the shape about its own
                // origin: 90 degrees about z in focus, and 45 degrees about y for the rotating
                // shape.
                Matrix.rotateM(mModelMatrix, 0, 90.0f, 0f,0f,1f);
                }
                if(rotate){
                    Matrix.rotateM(mModelMatrix, 0, 45f, 0f, 1f, 0f);
                }
                
                // Builds projection x view x model, in that order, as the point-sprite MVP
                // uniform.
                Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
                
                Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
                        
                GLES20.glUniformMatrix4fv(mMVPMatrixHandle2, 1, false, mMVPMatrix, 0);
                
                
                drawStarCluster(cluster);
            }}}
    
    
        
        // Disables the position array once all clusters are drawn, so it is left off until the
        // next frame enables it.
        GLES20.glDisableVertexAttribArray(mPositionHandlerReal);
        
        GLES20.glDisable(GLES20.GL_TEXTURE_2D);
        
    }
    
    
    /**
     * Same MVP product as for the clusters, but uploaded to the texture program's uniform, so it
     * must only run while that program is current.
     */
    private void fixMatricesReal(){
        Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(tMVPMatrixHandle, 1, false, mMVPMatrix, 0);
    }
    
    /**
     * Sets the sphere texture coordinates and the background alpha, then draws one or two
     * camera-centred spheres for the background setting. Settings 1, 6 and 7 add an inner sphere
     * with slot 15 spinning the other way; settings not listed draw nothing.
     */
    private void drawBackgrounds(){
        GLES20.glVertexAttribPointer(tTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false,2*4, textureBufferB);
            // Alpha scales backgroundt per setting: with backgroundt 50 this gives 0.3 for 2,
            // 0.857 for 5, 0.4285 for 12, 0.375 for 16 and 17, 0.25 for 18 and 0.5 otherwise,
            // including 19.
            if(SettingsHandlerAFX.backgroundr==2){
                GLES20.glUniform1f(tAlphaHandler, SettingsHandlerAFX.backgroundt*0.006f);
            }else if(SettingsHandlerAFX.backgroundr==5){
                GLES20.glUniform1f(tAlphaHandler, SettingsHandlerAFX.backgroundt*0.01714f);
            }else if(SettingsHandlerAFX.backgroundr==12){
                GLES20.glUniform1f(tAlphaHandler, SettingsHandlerAFX.backgroundt*0.00857f);
            }
            else if(SettingsHandlerAFX.backgroundr==16||SettingsHandlerAFX.backgroundr==17){
                GLES20.glUniform1f(tAlphaHandler, SettingsHandlerAFX.backgroundt*0.0075f);
            }
            else if(SettingsHandlerAFX.backgroundr==18){
                GLES20.glUniform1f(tAlphaHandler, SettingsHandlerAFX.backgroundt*0.005f);
            }else{
            GLES20.glUniform1f(tAlphaHandler, SettingsHandlerAFX.backgroundt*0.01f);}
                

          // Each layer follows the same steps: texture, vertex pointer, identity model, optional
          // gyroscope turn, translation to the eye, rotations, MVP upload, then indexed triangles.
          if(SettingsHandlerAFX.backgroundr==3){
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[15]);                
                GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false,3*4, vertexBufferBS2);    
                Matrix.setIdentityM(mModelMatrix, 0);
                if(GLActivity.enableGyroscope){
                handleGyroscopeRotation(screenOrientation);
                }
                
                // Centring the sphere on the eye keeps it around the camera however far cx, cy and
                // cz move.
                Matrix.translateM(mModelMatrix, 0, this.cx, this.cy, this.cz);
                // Turns the sphere's model y axis onto the z axis of flight, and then the second
                // rotation spins it about that axis by angle1.
                Matrix.rotateM(mModelMatrix, 0, 90f, 1f, 0f, 0f);
                 Matrix.rotateM(mModelMatrix, 0, this.angle1, 0f, 1f, 0f);
                                
                fixMatricesReal();
                // Draw the drawlist
               
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indicesb.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
                
          }
            else if(SettingsHandlerAFX.backgroundr==1){
                // Outer sphere of radius 18600 with slot 29, spun by angle1.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[29]);   
                GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false,3*4, vertexBufferBS2);    
                Matrix.setIdentityM(mModelMatrix, 0);
                if(GLActivity.enableGyroscope){
                handleGyroscopeRotation(screenOrientation);
                }
                  
                Matrix.translateM(mModelMatrix, 0, this.cx, this.cy, this.cz);
                Matrix.rotateM(mModelMatrix, 0, 90f, 1f, 0f, 0f);
                 Matrix.rotateM(mModelMatrix, 0, this.angle1, 0f, 1f, 0f);
                                
                fixMatricesReal();
                // Draw the drawlist
               
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indicesb.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
                // Inner sphere of radius 18500 with slot 15, spun by mangle, so the two layers
                // turn in opposite directions and add through the blending.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[15]);   
                GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false,3*4, vertexBufferBS);    
                Matrix.setIdentityM(mModelMatrix, 0);
                if(GLActivity.enableGyroscope){
                handleGyroscopeRotation(screenOrientation);
                }
                  
                Matrix.translateM(mModelMatrix, 0, this.cx, this.cy, this.cz);
                Matrix.rotateM(mModelMatrix, 0, 90f, 1f, 0f, 0f);
                 Matrix.rotateM(mModelMatrix, 0, this.mangle, 0f, 1f, 0f);
                                
                fixMatricesReal();
                // Draw the drawlist
               
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indicesb.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
                
            }else if(SettingsHandlerAFX.backgroundr==2){
                // A single outer sphere with slot 31, spun by angle1.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[31]);   
                GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false,3*4, vertexBufferBS2);    
                Matrix.setIdentityM(mModelMatrix, 0);
                if(GLActivity.enableGyroscope){
                handleGyroscopeRotation(screenOrientation);
                }
                  
                Matrix.translateM(mModelMatrix, 0, this.cx, this.cy, this.cz);
                Matrix.rotateM(mModelMatrix, 0, 90f, 1f, 0f, 0f);
                 Matrix.rotateM(mModelMatrix, 0, this.angle1, 0f, 1f, 0f);
                                
                fixMatricesReal();
                // Draw the drawlist
               
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indicesb.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
                
            }else if(SettingsHandlerAFX.backgroundr==5){
                // The alpha is set again with the same value already written above.
                GLES20.glUniform1f(tAlphaHandler, SettingsHandlerAFX.backgroundt*0.01714f);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[8]);   
                GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false,3*4, vertexBufferBS2);    
                Matrix.setIdentityM(mModelMatrix, 0);
                if(GLActivity.enableGyroscope){
                handleGyroscopeRotation(screenOrientation);
                }
                  
                Matrix.translateM(mModelMatrix, 0, this.cx, this.cy, this.cz);
                Matrix.rotateM(mModelMatrix, 0, 90f, 1f, 0f, 0f);
                 Matrix.rotateM(mModelMatrix, 0, this.angle1, 0f, 1f, 0f);
                                
                fixMatricesReal();
                // Draw the drawlist
               
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indicesb.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
                
            }else if(SettingsHandlerAFX.backgroundr==6){
                
                // Slot 31 outer layer plus the slot 15 inner layer spun the other way.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[31]);   
                GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false,3*4, vertexBufferBS2);    
                Matrix.setIdentityM(mModelMatrix, 0);
                if(GLActivity.enableGyroscope){
                handleGyroscopeRotation(screenOrientation);
                }
                  
                Matrix.translateM(mModelMatrix, 0, this.cx, this.cy, this.cz);
                Matrix.rotateM(mModelMatrix, 0, 90f, 1f, 0f, 0f);
                 Matrix.rotateM(mModelMatrix, 0, this.angle1, 0f, 1f, 0f);
                                
                fixMatricesReal();
                // Draw the drawlist
               
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indicesb.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
                
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[15]);           
                GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false,3*4,  vertexBufferBS);    
                Matrix.setIdentityM(mModelMatrix, 0);
                if(GLActivity.enableGyroscope){
                handleGyroscopeRotation(screenOrientation);
                }
                Matrix.translateM(mModelMatrix, 0, this.cx, this.cy, this.cz);
                Matrix.rotateM(mModelMatrix, 0, 90f, 1f, 0f, 0f);
                 Matrix.rotateM(mModelMatrix, 0, this.mangle, 0f, 1f, 0f);
                                
                fixMatricesReal();
                // Draw the drawlist
                
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indicesb.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
                
            }
            else if(SettingsHandlerAFX.backgroundr==7){
                // Slot 30 outer layer plus the slot 15 inner layer spun the other way.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[30]);           
                GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false,3*4, vertexBufferBS2);    
                Matrix.setIdentityM(mModelMatrix, 0);
                if(GLActivity.enableGyroscope){
                handleGyroscopeRotation(screenOrientation);
                }
                   
                    
                Matrix.translateM(mModelMatrix, 0, this.cx, this.cy, this.cz);
                Matrix.rotateM(mModelMatrix, 0, 90f, 1f, 0f, 0f);
                 Matrix.rotateM(mModelMatrix, 0, this.angle1, 0f, 1f, 0f);
                                
            
                fixMatricesReal();
                // Draw the drawlist
               
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indicesb.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
                
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[15]);           
                GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false,3*4,  vertexBufferBS);    
                Matrix.setIdentityM(mModelMatrix, 0);
                if(GLActivity.enableGyroscope){
                handleGyroscopeRotation(screenOrientation);
                }
                   
                Matrix.translateM(mModelMatrix, 0, this.cx, this.cy, this.cz);
                Matrix.rotateM(mModelMatrix, 0, 90f, 1f, 0f, 0f);
                 Matrix.rotateM(mModelMatrix, 0, this.mangle, 0f, 1f, 0f);
                                
            
                fixMatricesReal();
                // Draw the drawlist
               
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indicesb.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
                
            }
            else if(SettingsHandlerAFX.backgroundr==12){
                // Slot 32 tilted by 103 degrees about the (1,0,1) direction and spun by mangle4,
                // which changes ten times faster per frame than mangle.
                GLES20.glUniform1f(tAlphaHandler, SettingsHandlerAFX.backgroundt*0.00857f);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[32]);           
                GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false,3*4, vertexBufferBS2);    
                Matrix.setIdentityM(mModelMatrix, 0);
                if(GLActivity.enableGyroscope){
                handleGyroscopeRotation(screenOrientation);
                }
                   
                    
                Matrix.translateM(mModelMatrix, 0, this.cx, this.cy, this.cz);
                Matrix.rotateM(mModelMatrix, 0,  103f,1.0f, 0f, 1f);
                 Matrix.rotateM(mModelMatrix, 0, this.mangle4, 0f, 1f, 0f);
                                
                fixMatricesReal();
                // Draw the drawlist
               
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indicesb.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
            }
            else if(SettingsHandlerAFX.backgroundr==13){
                // Same fixed tilt as setting 12 but without spin.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[9]);           
                GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false,3*4, vertexBufferBS2);    
                Matrix.setIdentityM(mModelMatrix, 0);
                if(GLActivity.enableGyroscope){
                handleGyroscopeRotation(screenOrientation);
                }
                   
                    
                Matrix.translateM(mModelMatrix, 0, this.cx, this.cy, this.cz);
                Matrix.rotateM(mModelMatrix, 0,  103f,1.0f, 0f, 1f);
                
                                
                fixMatricesReal();
                // Draw the drawlist
               
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indicesb.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
            }
            else if(SettingsHandlerAFX.backgroundr==16||
                    SettingsHandlerAFX.backgroundr==17
                    ||SettingsHandlerAFX.backgroundr==18
                    ||SettingsHandlerAFX.backgroundr==19){
                // The setting value itself is the texture slot, so 16 to 19 each need a texture
                // loaded in that slot by loadGLTexture.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandler[SettingsHandlerAFX.backgroundr]);           
                GLES20.glVertexAttribPointer(tPositionHandlerReal, 3, GLES20.GL_FLOAT, false,3*4, vertexBufferBS2);    
                Matrix.setIdentityM(mModelMatrix, 0);
                if(GLActivity.enableGyroscope){
                handleGyroscopeRotation(screenOrientation);
                }
                   
                    
                Matrix.translateM(mModelMatrix, 0, this.cx, this.cy, this.cz);
                Matrix.rotateM(mModelMatrix, 0,  103f,1.0f, 0f, 1f);
                
                                
                fixMatricesReal();
                // Draw the drawlist
               
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indicesb.length, GLES20.GL_UNSIGNED_SHORT, indiceBufferB);
            }
    
}
    
     /**
      * Frame steps grow by 1.2 only while below 900, so one step may pass 900 once: 165 reaches
      * about 1021.6 after ten calls and stops there.
      */
     @Override
    public void increaseSpeed() {
        if (frameIncr < 900.0f)
        {
            frameIncr *= loopDelayIncr;
        }
        
        if (musicFrameIncr < 900.0f)
        {
           musicFrameIncr *= loopDelayIncr;
        }
        
        // loopDelay shrinks by 0.83 with truncation, 10 to 8, 6, 4, 3, 2, 1 and then 0, where the
        // 0.01 test keeps it.
        if (loopDelay > 0.01F) {
            loopDelay = (long) (loopDelay * loopDelayDec);
        }
    }
     
    /**
     * Frame steps shrink by 0.83. A zero step restarts at 1, and a zero loopDelay restarts at 5,
     * because multiplying zero would leave it at zero. Otherwise loopDelay grows by 1.2 with
     * truncation, and by at least 1, while below 200, for example from 10 to 12 and from 4 to 5.
     */
    @Override
    public void decreaseSpeed() {
        if (frameIncr == 0.0F) {
            frameIncr = 1F;
        } else {
            frameIncr *= loopDelayDec;
        }
        
        if (musicFrameIncr == 0.0F) {
            musicFrameIncr = 1F;
        } else {
            musicFrameIncr *= loopDelayDec;
        }
        
        if (loopDelay == 0.0F) {
            loopDelay = 5F;
        } else {
            if (loopDelay < 200.0f) {
                loopDelay = Math.max(loopDelay + 1, (long) (loopDelay * loopDelayIncr));
            }
        }
    }

}
