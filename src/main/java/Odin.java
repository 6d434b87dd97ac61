/*
 * Builds a desktop window for setting up a two-dimensional diffusion model of two solutes in an
 * alloy under a growing surface oxide, then runs that model on a background thread and writes
 * results to text files. The constructor lays out the main window and four option dialogs.
 * readInput parses the fields into numeric state, and run calls initialise, which logs the
 * settings, converts units, builds a NodeArray grid and sets up the oxide law. Each loop pass
 * advances the oxide mass, hands its rate to the grid's FSL methods as an edge flux, grows the
 * time step and writes map, mesh, profile and continuous output when due. The start button's label
 * holds the run state, while the suspended and simulationEnded flags are shared between the event
 * thread and the simulation thread.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Vector;

public class Odin extends Frame implements Runnable, ActionListener, FocusListener,
                                           ItemListener {

    // Window dimensions

      private Dimension hSize=new Dimension(500,420);

    // Buttons

      private Button diffusion_but;
      private Button kinetics_but;
      private Button output_but;
      private Button geometry_but;

      /**
       * All five dialog close buttons carry the same label "Close", so actionPerformed tells them
       * apart by event source rather than by command string.
       */
      private Button diffClose;
      private Button kinClose;
      private Button outClose;
      private Button geoClose;
      private Button creditClose;

      /**
       * load and save open file dialogs; start and reset are matched in actionPerformed by their
       * current label, which changes as the run moves between states.
       */
      private Button load;
      private Button save;
      private Button start;
      private Button reset;
      private Button credit_but;
      private Button gridFile_but;

    // Text fields

      private TextField c1In;
      private TextField c2In;

      /**
       * Single diffusion coefficient; the four D11 to D22 fields below replace it when ternary
       * diffusion is chosen, and itemStateChanged makes only the active set editable.
       */
      private TextField dIn;
      private TextField D11in;
      private TextField D12in;
      private TextField D21in;
      private TextField D22in;

      /**
       * Initial and maximum time steps in seconds; the initial step is also the increment by which
       * run grows the step on each pass.
       */
      private TextField initDTIn;
      private TextField maxDTIn;
      /**
       * Comma-separated output times in hours, parsed by readMany; the run stops once the last of
       * them has passed.
       */
      private TextField nOutputsIn;

      private TextField widthIn;
      private TextField depthIn;
      private TextField nxIn;
      private TextField nyIn;
      /**
       * Feature width and depth, passed only to the InsideCorner and Rib grid constructors.
       */
      private TextField wid2In;
      private TextField dep2In;
      /**
       * Custom grid file name, editable only when the custom grid box is checked; the Browse
       * button fills it with a full path.
       */
      private TextField gridFileIn;
      private TextField gridDXIn;

      /**
       * Power-law rate constant and exponent, used when kinetics is 0.
       */
      private TextField kIn;
      private TextField expIn;
      /**
       * Four hyperbolic constants typed as "a,b,c,d".
       */
      private TextField hyperIn;

      /**
       * Coordinate pairs typed as "x,y" in micrometres and parsed by readPair; the defaults give
       * depths as negative y values.
       */
      private TextField pointIn;
      private TextField line1In;
      private TextField line2In;
      private TextField topLeftIn;
      private TextField botRightIn;

    // Message box

      private TextArea messageBox;

    // Checkboxes

      private Checkbox singD_ch;
      private Checkbox ternD_ch;
      private Checkbox ternDc_ch;
      private Checkbox power_ch;
      private Checkbox hyper_ch;
      /**
       * These boxes are independent, unlike the grouped boxes, so several outputs can be on at
       * once.
       */
      private Checkbox mesh_ch;
      private Checkbox separ_ch;
      private Checkbox line_ch;
      private Checkbox area_ch;
      private Checkbox geom_ch;
      private Checkbox cust_ch;

      /**
       * Each group makes its boxes behave as radio buttons, so readInput and saveSettings can test
       * the boxes one by one.
       */
      private CheckboxGroup diffGroup;
      private CheckboxGroup kinetGroup;
      private CheckboxGroup geomGroup;

    // Choices

      private Choice cUnits;
      private Choice meshUnits;
      private Choice lineUnits;
      private Choice interUnits;
      private Choice pointUnits;
      /**
       * The selected index picks the molar masses and densities in convertUnits, so the item order
       * must match that switch.
       */
      private Choice alloy;
      /**
       * Index 0 or 1 selects which massFactor formula initOxidation uses.
       */
      private Choice oxide;
      /**
       * The selected index picks the grid class in initialise's switch; items must stay in that
       * order.
       */
      private Choice geometry;

    // Pop-up windows

      private Dialog diffusionWin;
      private Dialog kineticWin;
      private Dialog outputWin;
      private Dialog geometryWin;
      private Dialog creditWin;

    // Simulation stuff

      private DataOutputStream oxiStream;
      /**
       * Reopened for each map or profile file and closed when that file is written.
       */
      private DataOutputStream proStream;
      private DataOutputStream mapStream;

      /**
       * Set by reset on the event thread or by run after the last output time; run tests it once
       * per loop pass.
       */
      private boolean simulationEnded;

      /**
       * Output flags copied from the check boxes by readInput on every start.
       */
      private boolean profileWanted=false;
      private boolean meshWanted=false;
      private boolean areaWanted=false;
      private boolean separate=false;
      /**
       * True when ternary diffusion was chosen; decides which D values reach the grid constructor
       * and the log.
       */
      private boolean ternary;

      private int nDepth;
      private int nWidth;
      /**
       * Counts loop passes from 1 and is written into the map and profile headers.
       */
      private int iteration;
      /**
       * Index of the next due output time in outTimes; the run ends once it reaches
       * outTimes.length.
       */
      private int iTime;
      /**
       * 0 for the power law, 1 for the hyperbolic law; tested in initOxidation, modelOxideGrowth
       * and saveRunData.
       */
      private int kinetics;
      /**
       * 0 for a preset grid, 1 for a custom grid file; only saveRunData reads it.
       */
      private int geoType;
      /**
       * Index of the selected preset geometry, stored only when the preset grid box is checked.
       */
      private int presetType;
      private int alloyType;
      private int oxideType;

      private double bulk1;
      /**
       * Bulk amounts of solute 2 and of the balance element; entered in cInUnits and held in at%
       * after convertUnits.
       */
      private double bulk2;
      private double bulk3;

      private double c1wf; // very careful with these notations! all lower case!
      private double d;
      private double d11;
      private double d12;
      private double d21;
      private double d22;

      /**
       * After initOxidation, k holds the rate converted for seconds; readInput reloads it from its
       * field before each run so it is not converted twice.
       */
      private double  k;
      private double  exp;
      private double ha;
      private double hb;
      private double hc;
      private double hd;

      /**
       * Multiplier from oxidising-species mass to oxide mass, as used for totalWm and wmDot.
       */
      private double a0;
      /**
       * Set to a0 + 1 and used to turn oxidising-species mass into reactant mass.
       */
      private double b0;

      /**
       * Scales the oxide mass gain rate into the flux handed to the grid's FSL_Edge.
       */
      private double massFactor;

      private double mwAl;
      private double mwCr;
      private double mwFe;
      private double mwCo;
      private double mwNi;
      /**
       * mw1 to mw3 and p1 to p3 hold the molar masses and densities for solute 1, solute 2 and the
       * balance element, filled by convertUnits from alloyType.
       */
      private double mw1;
      private double mw2;
      private double mw3;        //material data here

      private double pAl;
      private double pCr;
      private double pFe;
      private double pCo;
      private double pNi;

      private double p1;
      private double p2;
      private double p3;
      /**
       * Alloy density, the mass-fraction-weighted mean of p1 to p3.
       */
      private double pAlloy;

      /**
       * Step increment in seconds; run multiplies it by ten as the step grows, so the field is
       * reread on each start.
       */
      private double iDT;
      /**
       * Upper bound on the step, lowered in initialise to the grid's preferred step when that is
       * smaller.
       */
      private double maxDT;
      /**
       * Current time step in seconds.
       */
      private double delT;
      /**
       * Simulation clock in seconds; it starts at the first step, because initOxidation already
       * counts the oxide formed over that step.
       */
      private double time;

      private double width;
      private double depth;
      private double wid2;
      private double dep2;
      /**
       * Custom grid spacing, converted from micrometres to centimetres in convertUnits.
       */
      private double gridDX;

      private double totalWo; //total mass of oxidising species supplied
      private double totalWr; //total mass of reactant supplied
      private double totalWm; //total mass of oxide supplied
      private double wmInt;   //total mass of oxide integrated from fluxes
      private double wmDot;   //current oxide mass gain rate
      private double wr;      //current reactant flux

      /**
       * Next clock time at which a continuous-output line is due.
       */
      private double oxLimit;
      /**
       * Spacing between continuous-output lines, widened tenfold per decade of time until it
       * reaches one hour.
       */
      private double dOxLimit;

      private String gridFileName;

      /**
       * Units for the map, line profile, interface and point outputs, copied from their choices by
       * readInput.
       */
      private String mOutUnits;
      private String lOutUnits;
      private String iOutUnits;
      private String pOutUnits;
      private String cInUnits;  //units of input

      /**
       * Hyperbolic constants a, b, c, d in that order; readInput rejects fewer than four.
       */
      private double[] hyperVals;
      /**
       * Output times, entered in hours and converted in place to seconds by convertUnits.
       */
      private double[] outTimes;

      /**
       * Points read by readPair in micrometres; convertUnits divides them in place to give
       * centimetres.
       */
      private Node2D profileStart;
      private Node2D profileEnd;
      private Node2D meshTopLeft;
      private Node2D meshBottomRight;
      private Node2D point;

      /**
       * Grid built in initialise and stepped by run; every output method reads concentrations from
       * it.
       */
      private NodeArray grid;

      /**
       * oForm writes the continuous columns in scientific form and cForm writes four decimals.
       */
      private DecimalFormat oForm;
      private DecimalFormat cForm;
      private DecimalFormat fForm;  //form for file names
      /**
       * Two-digit suffix holding hundredths of an hour in output file names.
       */
      private DecimalFormat fForm2;

      private Thread simulation; //put the simulation stuff in a separate thread
      /**
       * Pause flag, set by suspend, cleared by resume and waited on by run under this object's
       * monitor.
       */
      private boolean suspended=false;

    // Constructor starts here

      public Odin() {  // Constructor

        // Set window background colour

          setBackground(SystemColor.control);

        // Main window definition

          Container mainPanel = new Container();

        // Buttons

          diffusion_but=new Button("Diffusion...");
          kinetics_but=new Button("Kinetics...");
          geometry_but=new Button("Geometry...");
          output_but=new Button("Output options...");
          credit_but=new Button("?");

          load=new Button("Load settings...");
          save=new Button("Save settings...");
          start=new Button("Start model");
          reset=new Button("Reset model");

          diffClose=new Button("Close");
          kinClose=new Button("Close");
          outClose=new Button("Close");
          gridFile_but=new Button("Browse...");
          geoClose=new Button("Close");
          creditClose=new Button("Close");

        // Text fields

          c1In=new TextField("10",6);
          // Every text field registers this frame as its focus listener, so focusGained can select
          // its text when it gains focus.
          c1In.addFocusListener(this);

          c2In=new TextField("20",6);
          c2In.addFocusListener(this);

          dIn=new TextField("1e-9",6);
          dIn.addFocusListener(this);

          D11in=new TextField("1e-9",6);
          D11in.addFocusListener(this);

          D12in=new TextField("1e-9",6);
          D12in.addFocusListener(this);

          D21in=new TextField("1e-9",6);
          D21in.addFocusListener(this);

          D22in=new TextField("1e-9",6);
          D22in.addFocusListener(this);

          // The ternary fields start read-only to match the Single D box checked below;
          // itemStateChanged keeps them in step afterwards.
          D11in.setEditable(false);  //start off with single D
          D12in.setEditable(false);
          D21in.setEditable(false);
          D22in.setEditable(false);

          initDTIn=new TextField("1e-4",6);
          initDTIn.addFocusListener(this);

          maxDTIn=new TextField("120",6);
          maxDTIn.addFocusListener(this);

          nOutputsIn=new TextField("1,10,100",10);
          nOutputsIn.addFocusListener(this);

          widthIn=new TextField("100",6);
          widthIn.addFocusListener(this);

          depthIn=new TextField("100",6);
          depthIn.addFocusListener(this);

          nxIn=new TextField("25",6);
          nxIn.addFocusListener(this);

          nyIn=new TextField("25",6);
          nyIn.addFocusListener(this);

          wid2In=new TextField("50",6);
          wid2In.addFocusListener(this);

          gridFileIn = new TextField("grid.gif",8);
          gridFileIn.addFocusListener(this);

          dep2In=new TextField("50",6);
          dep2In.addFocusListener(this);

          // Custom grid fields start read-only because the preset grid box starts checked.
          gridFileIn.setEditable(false);  //start off with preset grid

          gridDXIn=new TextField("2",4);
          gridDXIn.addFocusListener(this);
          gridDXIn.setEditable(false);

          kIn=new TextField("0.02",6);
          kIn.addFocusListener(this);

          expIn=new TextField("0.5",6);
          expIn.addFocusListener(this);

          hyperIn=new TextField("0,0,0,0",8);
          hyperIn.addFocusListener(this);
          // Starts read-only because the power-law box starts checked.
          hyperIn.setEditable(false);

          pointIn=new TextField("5,-5",8);
          pointIn.addFocusListener(this);

          line1In=new TextField("0,0",8);
          line1In.addFocusListener(this);

          line2In=new TextField("100,-100",8);
          line2In.addFocusListener(this);

          topLeftIn=new TextField("25,-25",8);
          topLeftIn.addFocusListener(this);

          botRightIn=new TextField("75,-75",8);
          botRightIn.addFocusListener(this);
          // The area corners start read-only because the area restriction box starts unchecked.
          topLeftIn.setEditable(false);
          botRightIn.setEditable(false);

        // Choices

          cUnits=new Choice();
          // These item strings double as the unit tags compared in convertUnits and the output
          // methods.
          cUnits.add("at%");
          cUnits.add("wt%");

          alloy=new Choice();
          alloy.add("FeCrAl");
          alloy.add("FeCrNi");
          alloy.add("NiCrAl");
          alloy.add("CoNiCrAl");

          oxide=new Choice();
          oxide.add("pure PBR");
          oxide.add("calculated PBR");

          geometry=new Choice();
          geometry.add("Planar surface");
          geometry.add("Corner");
          geometry.add("Double corner");
          geometry.add("Rectangle");
          geometry.add("Interior corner");
          geometry.add("Rib");

          meshUnits=new Choice();
          meshUnits.add("at%");
          meshUnits.add("wt%");

          lineUnits=new Choice();
          lineUnits.add("at%");
          lineUnits.add("wt%");

          interUnits=new Choice();
          interUnits.add("at%");
          interUnits.add("wt%");

          pointUnits=new Choice();
          pointUnits.add("at%");
          pointUnits.add("wt%");

        // Checkboxes and checkbox groups

          diffGroup=new CheckboxGroup();
          // The third argument marks each group's first selection; the editable states set above
          // assume these defaults.
          singD_ch=new Checkbox("Single D",diffGroup,true);
          ternD_ch=new Checkbox("Ternary D",diffGroup,false);
          ternDc_ch=new Checkbox("Ternary D(c)",diffGroup,false);
          singD_ch.addItemListener(this);
          ternD_ch.addItemListener(this);

          kinetGroup=new CheckboxGroup();
          power_ch=new Checkbox("Power law",kinetGroup,true);
          hyper_ch=new Checkbox("Hyperbolic law",kinetGroup,false);

          geomGroup=new CheckboxGroup();
          geom_ch=new Checkbox("Preset grid",geomGroup,true);
          cust_ch=new Checkbox("Custom grid",geomGroup,false);

          mesh_ch=new Checkbox("2D grid",true);
          separ_ch=new Checkbox("Separate mesh rows",false);
          line_ch=new Checkbox("Line profile",true);
          area_ch=new Checkbox("Restrict grid area",false);

        // Pop-up windows

          diffusionWin=new Dialog(this, "Diffusion coefficients");
          kineticWin=new Dialog(this, "Oxidation kinetics");
          outputWin=new Dialog(this, "Output options");
          geometryWin=new Dialog(this,"Geometry");
          creditWin=new Dialog(this,"About");

        // Fill pop-up windows

        // Diffusion window

          Container diffusionPanel=new Container();

          // A bare Container has no layout manager, so every component added to these panels is
          // placed only by its own setBounds.
          diffusionPanel.add(singD_ch);
          singD_ch.setBounds(10,10,100,25);
          singD_ch.addItemListener(this);

          diffusionPanel.add(makePanel("D (cm2/s):",dIn,20,35,180,25));

          diffusionPanel.add(ternD_ch);
          ternD_ch.setBounds(10,60,100,25);
          ternD_ch.addItemListener(this);

          diffusionPanel.add(makePanel("D11 (cm2/s):",D11in,20,85,180,25));
          diffusionPanel.add(makePanel("D12 (cm2/s):",D12in,20,110,180,25));
          diffusionPanel.add(makePanel("D21 (cm2/s):",D21in,20,135,180,25));
          diffusionPanel.add(makePanel("D22 (cm2/s):",D22in,20,160,180,25));

          diffusionPanel.add(diffClose);
          diffClose.addActionListener(this);
          diffClose.setBounds(70,195,80,25);

          // Size and position are fixed, and making the dialog non-resizable keeps the absolute
          // layout from being stretched.
          diffusionWin.add(diffusionPanel);
          diffusionWin.setSize(220,255);
          diffusionWin.setResizable(false);
          diffusionWin.setLocation(150,125);

        // Kinetics window

          Container kineticPanel=new Container();

          kineticPanel.add(power_ch);
          power_ch.setBounds(10,10,120,25);
          power_ch.addItemListener(this);

          kineticPanel.add(makePanel("k (mg/cm2)^n /hr:",kIn,20,35,200,25));
          kineticPanel.add(makePanel("Exponent n:",expIn,20,60,200,25));

          kineticPanel.add(hyper_ch);
          hyper_ch.setBounds(10,85,120,25);
          hyper_ch.addItemListener(this);

          kineticPanel.add(makePanel("Constants a,b,c,d:",hyperIn,20,110,215,25));

          kineticPanel.add(kinClose);
          kinClose.addActionListener(this);
          kinClose.setBounds(110,145,80,25);

          kineticWin.add(kineticPanel);
          kineticWin.setSize(300,205);
          kineticWin.setResizable(false);
          kineticWin.setLocation(200,150);

        // Geometry window

          Container geometryPanel=new Container();

          geometryPanel.add(geom_ch);
          geom_ch.setBounds(10,10,120,25);
          geom_ch.addItemListener(this);

          geometryPanel.add(makePanel("Grid geometry:",geometry,17,35,265,25));
          geometryPanel.add(makePanel("Grid width (um):",widthIn,60,60,180,25));
          geometryPanel.add(makePanel("Grid depth (um):",depthIn,60,85,180,25));
          geometryPanel.add(makePanel("x nodes:",nxIn,60,110,180,25));
          geometryPanel.add(makePanel("y nodes:",nyIn,60,135,180,25));
          geometryPanel.add(makePanel("Feature width (um):",wid2In,20,160,220,25));
          geometryPanel.add(makePanel("Feature depth (um):",dep2In,20,185,220,25));

          geometryPanel.add(cust_ch);
          cust_ch.setBounds(10,210,120,25);
          cust_ch.addItemListener(this);

          geometryPanel.add(makePanel("Filename:",gridFileIn,20,235,180,25));
          geometryPanel.add(gridFile_but);
          gridFile_but.setBounds(205,235,80,25);
          gridFile_but.addActionListener(this);
          // Browse starts disabled and is enabled only while the custom grid box is checked.
          gridFile_but.setEnabled(false);

          geometryPanel.add(makePanel("Grid spacing (um):",gridDXIn,20,260,180,25));

          geometryPanel.add(geoClose);
          geoClose.addActionListener(this);
          geoClose.setBounds(110,290,80,25);

          geometryWin.add(geometryPanel);
          geometryWin.setSize(300,350);
          geometryWin.setResizable(false);
          geometryWin.setLocation(250,175);

        // Output window

          Container outputPanel=new Container();

          outputPanel.add(mesh_ch);
          mesh_ch.setBounds(10,10,120,25);
          mesh_ch.addItemListener(this);

          // Choice of units for the concentration map, enabled only while the 2D grid box is
          // checked.
          outputPanel.add(makePanel("in",meshUnits,120,10,100,25));

          outputPanel.add(separ_ch);
          separ_ch.setBounds(30,35,150,25);
          separ_ch.addItemListener(this);

          outputPanel.add(area_ch);
          area_ch.setBounds(30,60,150,25);
          area_ch.addItemListener(this);

          outputPanel.add(makePanel("Top-left (x,y) (um):",topLeftIn,25,85,250,25));
          outputPanel.add(makePanel("Bottom-right (x,y) (um):",botRightIn,25,110,250,25));

          outputPanel.add(line_ch);
          line_ch.setBounds(10,145,120,25);
          line_ch.addItemListener(this);

          outputPanel.add(makePanel("in",lineUnits,120,145,100,25));

          outputPanel.add(makePanel("Line start (x,y) (um):",line1In,55,170,220,25));
          outputPanel.add(makePanel("Line end (x,y) (um):",line2In,55,195,220,25));

          outputPanel.add(makePanel("Output times (h):",nOutputsIn,55,245,220,25));
          // Plain heading for the output settings below it, which are written on every run
          // regardless of check boxes.
          outputPanel.add(makeLabel("Continuous output:",10,275,150,25));
          outputPanel.add(makePanel("Interface C units:",interUnits,40,300,200,25));
          outputPanel.add(makePanel("Point C units:",pointUnits,40,325,200,25));
          outputPanel.add(makePanel("Point (x,y) (um):",pointIn,40,350,200,25));

          outputPanel.add(outClose);
          outClose.addActionListener(this);
          outClose.setBounds(110,395,80,25);

          outputWin.add(outputPanel);
          outputWin.setSize(300,455);
          outputWin.setResizable(false);
          outputWin.setLocation(300,200);

        // Information panel

          Container creditPanel=new Container();

          // Fixed text labels for the About dialog.
          Component credits=new Label("ODIN v1.06",Label.CENTER);
          credits.setBounds(10,0,180,25);
          creditPanel.add(credits);

          Component credits2=new Label("by Sam Example",Label.CENTER);
          credits2.setBounds(10,35,180,20);
          creditPanel.add(credits2);

          Component credits3=new Label("Example Institute",Label.CENTER);
          credits3.setBounds(10,55,180,20);
          creditPanel.add(credits3);

          Component credits4=new Label("September 2006",Label.CENTER);
          credits4.setBounds(10,75,180,20);
          creditPanel.add(credits4);

          creditPanel.add(creditClose);
          creditClose.addActionListener(this);
          creditClose.setBounds(60,100,80,25);

          creditWin.add(creditPanel);
          creditWin.setSize(200,160);
          creditWin.setResizable(false);
          creditWin.setLocation(300,200);

        // Main window

          mainPanel.add(makePanel("Solute (1) C:",c1In,20,10,180,25));
          mainPanel.add(makePanel("Solute (2) C:",c2In,20,35,180,25));
          mainPanel.add(makePanel("Input units:",cUnits,20,60,180,25));

          mainPanel.add(makePanel("Alloy system:",alloy,240,10,200,25));
          mainPanel.add(makePanel("Oxide method:",oxide,220,35,220,25));

          mainPanel.add(diffusion_but);
          mainPanel.add(kinetics_but);
          mainPanel.add(geometry_but);
          mainPanel.add(output_but);

          diffusion_but.setBounds(110,105,140,40);
          diffusion_but.addActionListener(this);

          kinetics_but.setBounds(260,105,140,40);
          kinetics_but.addActionListener(this);

          geometry_but.setBounds(110,155,140,40);
          geometry_but.addActionListener(this);

          output_but.setBounds(260,155,140,40);
          output_but.addActionListener(this);

          mainPanel.add(makePanel("Initial Dt (s):",initDTIn,40,205,180,25));
          mainPanel.add(makePanel("Maximum Dt (s):",maxDTIn,240,205,180,25));
          // Read-only log where every stage reports progress and parse errors; run writes to it
          // from the simulation thread.
          messageBox=new TextArea("",15,6,TextArea.SCROLLBARS_VERTICAL_ONLY);
          messageBox.setBackground(SystemColor.control);
          messageBox.setEditable(false);
          mainPanel.add(messageBox);
          messageBox.setBounds(10,240,470,100);

          mainPanel.add(load);
          mainPanel.add(save);
          mainPanel.add(reset);
          mainPanel.add(start);
          mainPanel.add(credit_but);

          load.setBounds(10,360,100,25);
          load.addActionListener(this);

          save.setBounds(120,360,100,25);
          save.addActionListener(this);

          reset.setBounds(270,360,100,25);
          reset.addActionListener(this);

          start.setBounds(380,360,100,25);
          start.addActionListener(this);

          credit_but.setBounds(230,360,30,25);
          credit_but.addActionListener(this);

          // Frame uses BorderLayout by default, so the added container fills the centre of the
          // window.
          add(mainPanel);


    // Miscellaneous stuff to get things looking good

          addWindowListener(new WindowAdapter() {
            // Closing the main window exits the whole program, which also ends any running
            // simulation thread.
            public void windowClosing(WindowEvent e) {
              System.exit(0);
            }
          });

          // The icon is looked up at the root of the class path.
          setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/odin_icon.gif")));
          setTitle("ODIN");
          setResizable(false);

          // Number formats shared by all output methods.
          cForm = new DecimalFormat("#0.0000");
          oForm = new DecimalFormat(".000000E00");
          fForm = new DecimalFormat("00000");
          fForm2= new DecimalFormat("00");

     }

    // Method to construct a 'handy' panel

      public Panel makePanel(String sLabel,Component componentIn) {
        // A right-aligned FlowLayout with one-pixel gaps puts the label directly beside its
        // component; no bounds are set, so the parent's layout must size this panel.
        Panel panel=new Panel(new FlowLayout(FlowLayout.RIGHT,1,1));
        panel.add(new Label(sLabel));
        panel.add(componentIn);
        return panel;
      }

    // Method to construct a 'handier' panel

      public Panel makePanel(String sLabel,Component componentIn,int left,int top,int width,int height) {
        // Same as the two-argument form, but with absolute bounds for use inside the layout-less
        // containers.
        Panel panel=new Panel(new FlowLayout(FlowLayout.RIGHT,1,1));
        panel.add(new Label(sLabel));
        panel.add(componentIn);
        panel.setBounds(left,top,width,height);
        return panel;
      }

    // And a method to construct a handy label panel

      public Panel makeLabel(String sLabel,int left,int top,int width,int height) {
        // Left-aligned label with no component, placed by absolute bounds.
        Panel panel=new Panel(new FlowLayout(FlowLayout.LEFT,1,1));
        panel.add(new Label(sLabel));
        panel.setBounds(left,top,width,height);
        return panel;
      }

    // Method to read and carry out basic checks on the values of the fields

      public boolean readInput() {

        // fieldName always names the field about to be parsed, so the catch blocks can report
        // which one failed; it must be set before each parse.
        String fieldName="Solute(1) C";

        boolean passed=true;
        messageBox.append("Reading input...\n");
        try {
          // Double.valueOf accepts forms such as "1e-9" as well as plain decimals; other text
          // throws NumberFormatException, caught below.
          bulk1=Double.valueOf(c1In.getText()).doubleValue();
          fieldName="Solute(2) C";
          bulk2=Double.valueOf(c2In.getText()).doubleValue();
          // Balance element by difference, in the input units; with the defaults 10 and 20 it is
          // 70.
          bulk3=100.0-bulk1-bulk2;
          fieldName="Inital DT";
          iDT=Double.valueOf(initDTIn.getText()).doubleValue();
          fieldName="Max DT";
          maxDT=Double.valueOf(maxDTIn.getText()).doubleValue();
          // The unit string is kept as chosen; convertUnits later compares it with "wt%".
          cInUnits=cUnits.getSelectedItem();
          alloyType=alloy.getSelectedIndex();
          oxideType=oxide.getSelectedIndex();

          // Only the active option of each group is parsed, so bad text in an inactive field does
          // not stop a run.
          if(singD_ch.getState()) {
            fieldName="D";
            ternary=false;
            d=Double.valueOf(dIn.getText()).doubleValue();
          }

          if(ternD_ch.getState()) {
            fieldName="D11";
            ternary=true;
            d11=Double.valueOf(D11in.getText()).doubleValue();
            fieldName="D12";
            d12=Double.valueOf(D12in.getText()).doubleValue();
            fieldName="D21";
            d21=Double.valueOf(D21in.getText()).doubleValue();
            fieldName="D22";
            d22=Double.valueOf(D22in.getText()).doubleValue();
          }

          if(power_ch.getState()) {
            fieldName="k";
            kinetics=0;
            k=Double.valueOf(kIn.getText()).doubleValue();
            fieldName="Exponent n";
            exp=Double.valueOf(expIn.getText()).doubleValue();
          }

          if(hyper_ch.getState()) {
            fieldName="Hyperbolic a-d";
            kinetics=1;
            hyperVals=readMany(hyperIn.getText());
            // readMany accepts any count, so the hyperbolic law checks for four constants here;
            // extra values are ignored.
            if(hyperVals.length<4) {
              throw new NumberFormatException("four values needed");
            }
          }

          if(geom_ch.getState()) {
            fieldName="Width";
            geoType=0;
            presetType=geometry.getSelectedIndex();
            width=Double.valueOf(widthIn.getText()).doubleValue();
            fieldName="Depth";
            depth=Double.valueOf(depthIn.getText()).doubleValue();
            fieldName="Node width";
            // Node counts must be plain integers, so text such as "25.0" fails here.
            nWidth=Integer.valueOf(nxIn.getText()).intValue();
            fieldName="Node depth";
            nDepth=Integer.valueOf(nyIn.getText()).intValue();
            fieldName="Feature width";
            wid2=Double.valueOf(wid2In.getText()).doubleValue();
            fieldName="Feature depth";
            dep2=Double.valueOf(dep2In.getText()).doubleValue();
          }

          // The file name is taken as typed; it is only opened when the grid is built.
          if(cust_ch.getState()) {
            gridFileName=gridFileIn.getText();
            fieldName="Grid DX";
            geoType=1;
            gridDX=Double.valueOf(gridDXIn.getText()).doubleValue();
          }

          // Each output flag follows its box on every read, so a second run uses the options
          // as they are then.
          meshWanted=mesh_ch.getState();

          separate=separ_ch.getState();

          // The area limits apply only when the map itself is wanted; & on two booleans gives the
          // same result as &&.
          areaWanted=area_ch.getState()&mesh_ch.getState();
          if(areaWanted) {
            fieldName="Area top-left";
            meshTopLeft=readPair(topLeftIn.getText());
            fieldName="Area bottom-right";
            meshBottomRight=readPair(botRightIn.getText());
          }

          profileWanted=line_ch.getState();
          if(profileWanted) {
            fieldName="Line start";
            profileStart=readPair(line1In.getText());
            fieldName="Line end";
            profileEnd=readPair(line2In.getText());
          }

          // Output times are read on every start, since run() ends at the last of them.
          fieldName="Output times";
          outTimes=readMany(nOutputsIn.getText());

          fieldName="Point";
          // The point is read on every start because continuous output samples it whatever the
          // check boxes say.
          point=readPair(pointIn.getText());

          mOutUnits=meshUnits.getSelectedItem();
          lOutUnits=lineUnits.getSelectedItem();
          iOutUnits=interUnits.getSelectedItem();
          pOutUnits=pointUnits.getSelectedItem();

        }
        catch(NumberFormatException e) {
          // Both exception types are reported the same way; StringIndexOutOfBoundsException comes
          // from readPair when a pair has no comma.
          messageBox.append(" Error in field \""+fieldName+"\": "+e.getMessage()+"\n");
          passed=false;
        }
        catch(StringIndexOutOfBoundsException e) {
          messageBox.append(" Error in field \""+fieldName+"\": "+e.getMessage()+"\n");
          passed=false;
        }
        // On failure, values parsed before the failing field have already been stored and stay in
        // the fields.
        return passed;
      }

    // Two methods to parse comma-separated input: a coordinate pair and a list of values

      public Node2D readPair(String points) throws NumberFormatException,
             StringIndexOutOfBoundsException {
             // Only x and y of the returned Node2D are filled in; the last two constructor
             // arguments stay zero.
             Node2D output=new Node2D(0.0,0.0,0.0,0.0);
        int i=0;
        // An empty string is raised as a NumberFormatException so readInput reports it under the
        // current field name.
        if(points==null|points.length()==0){
          throw new NumberFormatException("empty string");
        }

        // Scans to the first comma; for "5,-5" i stops at 1, and with no comma charAt runs past
        // the end and throws StringIndexOutOfBoundsException.
        while(!String.valueOf(points.charAt(i)).equals(",")){
          i++;
        }

        // Everything after the first comma becomes y, so "1,2,3" leaves "2,3" for y, which
        // Double.valueOf rejects.
        String xIn=points.substring(0,i);
        String yIn=points.substring(i+1);

        output.x=Double.valueOf(xIn).doubleValue();
        output.y=Double.valueOf(yIn).doubleValue();

        return output;
      }

      /**
       * Splits on commas and parses each piece, so "1,10,100" gives {1.0, 10.0, 100.0}; an empty
       * piece, as at the end of "1,2,", throws NumberFormatException from Double.valueOf.
       */
      public double[] readMany(String inputValues) throws NumberFormatException {
        // Holds the parsed pieces as Double objects until the final count is known.
        Vector outputValues=new Vector();
        String old="";
        String current="";

        if(inputValues==null|inputValues.length()==0){
          throw new NumberFormatException("empty string");
        }

        // Characters are collected into old until a comma closes the current piece.
        for(int i=0;i<inputValues.length();i++){
          current=String.valueOf(inputValues.charAt(i));
          if(!current.equals(",")){
            old=old+current;
          }
          if(current.equals(",")){
            outputValues.add(Double.valueOf(old));
            old="";
          }
        }

        // The last piece has no comma after it, so it is added here; this is why the result always
        // has at least one value.
        outputValues.add(Double.valueOf(old));

        // Copies the boxed values into a primitive array in input order.
        double[] output=new double[outputValues.size()];
        for(int i=0;i<output.length;i++){
          output[i]=((Double)outputValues.elementAt(i)).doubleValue();
        }

        return output;
      }

    // Initialisation method for initial setup of actual simulation

      public void initialise() {

        // The log is written before convertUnits, so it records values in the units the user
        // typed.
        saveRunData();
        convertUnits();
        messageBox.append("Building grid...\n");

        // Single-D runs pass d with zero cross terms and the ternary flag false; ternary runs pass
        // all four coefficients.
        if(geom_ch.getState()) {
          switch (presetType) {
            case 0 : if(!ternary) grid = new PlaneSurface(nWidth,nDepth,width,depth,d,0.0,0.0,0.0,false,bulk1,bulk2);
                     if(ternary) grid = new PlaneSurface(nWidth,nDepth,width,depth,d11,d12,d21,d22,true,bulk1,bulk2);
                     break;

            case 1 : if(!ternary) grid = new Corner(nWidth,nDepth,width,depth,d,0.0,0.0,0.0,false,bulk1,bulk2);
                     if(ternary) grid = new Corner(nWidth,nDepth,width,depth,d11,d12,d21,d22,true,bulk1,bulk2);
                     break;

            case 2 : if(!ternary) grid = new DoubleCorner(nWidth,nDepth,width,depth,d,0.0,0.0,0.0,false,bulk1,bulk2);
                     if(ternary) grid = new DoubleCorner(nWidth,nDepth,width,depth,d11,d12,d21,d22,true,bulk1,bulk2);
                     break;

            case 3 : if(!ternary) grid = new ClosedSection(nWidth,nDepth,width,depth,d,0.0,0.0,0.0,false,bulk1,bulk2);
                     if(ternary) grid = new ClosedSection(nWidth,nDepth,width,depth,d11,d12,d21,d22,true,bulk1,bulk2);
                     break;

            // The inside-corner and rib grids also take the feature width and depth.
            case 4 : if(!ternary) grid = new InsideCorner(nWidth,nDepth,width,depth,wid2,dep2,d,0.0,0.0,0.0,false,bulk1,bulk2);
                     if(ternary) grid = new InsideCorner(nWidth,nDepth,width,depth,wid2,dep2,d11,d12,d21,d22,true,bulk1,bulk2);
                     break;

            case 5 : if(!ternary) grid = new Rib(nWidth,nDepth,width,depth,wid2,dep2,d,0.0,0.0,0.0,false,bulk1,bulk2);
                     if(ternary) grid = new Rib(nWidth,nDepth,width,depth,wid2,dep2,d11,d12,d21,d22,true,bulk1,bulk2);
                     break;
          }
        }

        // For a custom grid, the file name, spacing, this frame and messageBox are passed to the
        // CustomGrid constructor.
        if(!geom_ch.getState()) {
          if(!ternary) grid=new CustomGrid(gridFileName,gridDX,d,0.0,0.0,0.0,false,bulk1,bulk2,this,messageBox);
          if(ternary) grid=new CustomGrid(gridFileName,gridDX,d11,d12,d21,d22,true,bulk1,bulk2,this,messageBox);
        }

        // The step starts at iDT but never above the grid's preferred step or maxDT; iDT 1e-4,
        // maxDT 120 and a preferred step of 0.5 leave maxDT 0.5 and delT 1e-4.
        delT=iDT;

        simulationEnded=false;

        if(grid.getPreferredDT()<maxDT) {
          maxDT=grid.getPreferredDT();
        }

        if(grid.getPreferredDT()<iDT) {
          delT=grid.getPreferredDT();
        }

        if(delT>maxDT) {
          delT=maxDT;
        }

        // initOxidation must come after delT is settled, because the first step's oxide mass is
        // computed from it.
        initOxidation();

        iteration=1;
        iTime=0;
        time=delT;

        // Continuous.dat is written in the working directory and replaced on each start.
        File continuous=new File("Continuous.dat");

        try {
          oxiStream=new DataOutputStream(new FileOutputStream(continuous));
          writeLine("#Odin simulation data",oxiStream);
          writeLine("#Time(h)  dT(s)  dM/a(mg/cm2)  soluteFlux(mg/cm2/s)  interfaceC("+iOutUnits+") "+
                    "pointC("+pOutUnits+")",oxiStream);
        }
        catch(IOException ioe) {
          messageBox.append("Output file error:"+ioe.getMessage());
        }

        // Reports the spacing and first step actually chosen, which may differ from the typed
        // values.
        messageBox.append("X node spacing: "+String.valueOf(grid.getDx())+"\n");
        messageBox.append("Y node spacing: "+String.valueOf(grid.getDy())+"\n");
        messageBox.append("Time step: "+String.valueOf(delT)+"\n");
        messageBox.append("Running simulation...\n");

      }

    /**
     * Writes a readable summary of the run's settings to Log.dat in the working directory,
     * replacing any earlier log. Blank lines from write(10) separate the sections. An IOException
     * stops the write with no message.
     */
    public void saveRunData() {
      File logFile=new File("Log.dat");
      try{
        DataOutputStream logStream=new DataOutputStream(new FileOutputStream(logFile));

        // The heading names the geometry chosen by presetType.
        writeLine("ODIN simulation data for "+geometry.getItem(presetType),logStream);
        logStream.write(10);
        writeLine("Material:",logStream);
        writeLine(" Initial oxidising solute C: "+String.valueOf(bulk1)+" "+cInUnits,logStream);
        writeLine(" Initial secondary solute C: "+String.valueOf(bulk2)+" "+cInUnits,logStream);
        writeLine(" Alloy system: "+alloy.getItem(alloyType),logStream);
        writeLine(" Oxide formed: "+oxide.getItem(oxideType),logStream);
        writeLine(" Initial DT: "+String.valueOf(iDT)+" s",logStream);
        writeLine(" Max DT: "+String.valueOf(maxDT)+" s",logStream);
        logStream.write(10);
        writeLine("Diffusion:",logStream);

        if(!ternary){
          writeLine(" D: "+String.valueOf(d)+" cm2/s",logStream);
        }

        if(ternary){
          writeLine(" D11: "+String.valueOf(d11)+" cm2/s",logStream);
          writeLine(" D12: "+String.valueOf(d12)+" cm2/s",logStream);
          writeLine(" D21: "+String.valueOf(d21)+" cm2/s",logStream);
          writeLine(" D22: "+String.valueOf(d22)+" cm2/s",logStream);
        }

        logStream.write(10);
        writeLine("Kinetics:",logStream);

        if(kinetics==0){
          writeLine(" Power law",logStream);
          writeLine(" Rate constant k: "+String.valueOf(k)+" mg/cm2/s^n",logStream);
          writeLine(" Exponent n: "+String.valueOf(exp),logStream);
        }

        if(kinetics==1){
          writeLine(" Hyperbolic law",logStream);
          writeLine(" a: "+String.valueOf(hyperVals[0]),logStream);
          writeLine(" b: "+String.valueOf(hyperVals[1]),logStream);
          writeLine(" c: "+String.valueOf(hyperVals[2]),logStream);
          writeLine(" d: "+String.valueOf(hyperVals[3]),logStream);
        }

        logStream.write(10);
        writeLine("Geometry:",logStream);

        if(geoType==0) {
          writeLine(" Grid width: "+String.valueOf(width)+" microns",logStream);
          writeLine(" Grid depth: "+String.valueOf(depth)+" microns",logStream);
          writeLine(" Feature width: "+String.valueOf(wid2)+" microns",logStream);
          writeLine(" Feature depth: "+String.valueOf(dep2)+" microns",logStream);
          writeLine(" X nodes: "+String.valueOf(nWidth),logStream);
          writeLine(" Y nodes: "+String.valueOf(nDepth),logStream);
        }

        if(geoType==1){
          writeLine(" Grid source file: "+gridFileName,logStream);
          writeLine(" Grid spacing: "+String.valueOf(gridDX)+" microns",logStream);
        }

        logStream.write(10);
        writeLine("Output options:",logStream);

        if(areaWanted) {
          writeLine(" Grid area: ("+String.valueOf(meshTopLeft.x)+", "
                                   +String.valueOf(meshTopLeft.y)+") to ("
                                   +String.valueOf(meshBottomRight.x)+", "+
                                    String.valueOf(meshBottomRight.y)+") (microns)",logStream);
        }

        if(profileWanted) {
          writeLine(" Line profile: ("+String.valueOf(profileStart.x)+", "
                                      +String.valueOf(profileStart.y)+") to ("
                                      +String.valueOf(profileEnd.x)+", "
                                      +String.valueOf(profileEnd.y)+") (microns)",logStream);
        }

        // Joins the times with ", " and then drops the last separator; readMany never returns an
        // empty array, so there are always two characters to remove. {1,10,100} gives "1.0, 10.0,
        // 100.0".
        String times="";

        for(int i=0;i<outTimes.length;i++) {
          times=times+String.valueOf(outTimes[i])+", ";
        }

        times=times.substring(0,times.length()-2);

        writeLine(" Output times: "+times+" hours",logStream);

        writeLine(" Point location: ("+String.valueOf(point.x)+", "
                                      +String.valueOf(point.y)+") (microns)",logStream);
        logStream.close();
      }
      catch(IOException ioe) {
      }
    }

    // Method to convert at% and wt% and to scale lengths (um to cm) and times (h to s)

      public void convertUnits() {

        // Molar masses and element densities are set on every call, then copied into the solute
        // slots by alloyType.
        mwAl=26.98;
        mwCr=52.01;
        mwFe=55.85;
        mwNi=58.7;
        mwCo=58.93;
        pCr=7194.0;
        pAl=2698.0;
        pFe=7837.0;
        pNi=8907.0;
        pCo=8800.0;

        // Slot 1 is the oxidising solute, slot 2 the secondary solute and slot 3 the balance; the
        // CoNiCrAl case uses the Ni and Co average for the balance.
        switch (alloyType) {

          case 0 : mw1=mwAl; //
                   mw2=mwCr; // alloy system is FeCrAl
                   mw3=mwFe; //
                   p1=pAl;
                   p2=pCr;
                   p3=pFe;
                   break;

          case 1 : mw1=mwCr; //
                   mw2=mwNi; // alloy system is FeCrNi
                   mw3=mwFe; //
                   p1=pCr;
                   p2=pNi;
                   p3=pFe;
                   break;

          case 2 : mw1=mwAl; //
                   mw2=mwCr; // alloy system is NiCrAl
                   mw3=mwNi; //
                   p1=pAl;
                   p2=pCr;
                   p3=pNi;
                   break;

          case 3 : mw1=mwAl; //
                   mw2=mwCr; // alloy system is CoNiCrAl
                   mw3=(mwNi+mwCo)/2.0; //
                   p1=pAl;
                   p2=pCr;
                   p3=(pNi+pCo)/2.0;
                   break;
        }

        // wt% input becomes at% by dividing each by its molar mass and scaling to 100. For FeCrAl
        // with 10 wt% Al and 20 wt% Cr: 0.3706, 0.3845 and 1.2534 sum to 2.0085, giving about
        // 18.45 at% Al, 19.15 at% Cr and 62.40 at% Fe.
        if(cInUnits=="wt%") {
          double fact=bulk1/mw1+bulk2/mw2+bulk3/mw3;
          bulk1=100.0*(bulk1/mw1)/fact;
          bulk2=100.0*(bulk2/mw2)/fact;
          bulk3=100.0*(bulk3/mw3)/fact;
        }

        // Mass fractions rebuilt from the at% values; in the example above c1wf comes back to
        // 0.10.
        c1wf=bulk1*mw1/(bulk1*mw1+bulk2*mw2+bulk3*mw3);
        double c2wf=bulk2*mw2/(bulk1*mw1+bulk2*mw2+bulk3*mw3);
        double c3wf=1.0-c1wf-c2wf;

        // Alloy density is the mass-fraction-weighted mean of the three element densities.
        pAlloy=c1wf*p1+c2wf*p2+c3wf*p3;

        // Lengths arrive in micrometres and are divided by 10000 to give centimetres, so 100 um
        // becomes 0.01 cm; the output methods multiply by 10000 to report micrometres again.
        width=width/10000.0;
        depth=depth/10000.0;
        wid2=wid2/10000.0;
        dep2=dep2/10000.0;

        // Points are scaled only when their output is on, matching readInput, which parses them
        // only then; readInput must run before each call or values would be scaled twice.
        if(profileWanted) {
          profileStart.x=profileStart.x/10000.0;
          profileEnd.x=profileEnd.x/10000.0;
          profileStart.y=profileStart.y/10000.0;
          profileEnd.y=profileEnd.y/10000.0;
        }

        if(areaWanted) {
          meshTopLeft.x=meshTopLeft.x/10000.0;
          meshTopLeft.y=meshTopLeft.y/10000.0;
          meshBottomRight.x=meshBottomRight.x/10000.0;
          meshBottomRight.y=meshBottomRight.y/10000.0;
        }

        // Scaled even for preset grids, where the value is not used.
        gridDX=gridDX/10000.0;

        point.x=point.x/10000.0;
        point.y=point.y/10000.0;

        // Hours become seconds in place, so {1,10,100} becomes {3600,36000,360000}.
        for(int i=0;i<outTimes.length;i++) {
          outTimes[i]=3600.0*outTimes[i];
        }
      }

    // Method to set up oxidation

      public void initOxidation() {

        // a0 depends on whether solute 1 is Al or Cr; every alloy case in convertUnits sets mw1 to
        // one of these, so a0 is always set.
        if(mw1==mwAl) { // setup a0 constant
          a0=1.1242;
        }

        if(mw1==mwCr) {
          a0=2.1667;
        }

        // Pure-oxide factor uses solute 1's own density; the calculated factor uses bulk at%,
        // alloy density and solute 1's mass fraction.
        if(oxideType==0) {
          massFactor=100.0/p1;
        }

        if(oxideType==1) {
          massFactor=bulk1/(pAlloy*c1wf);
        }

       if(kinetics==0) {
         // k becomes (k/3600)^n so that mass = k·t^n with t in seconds. With k 0.02 and n 0.5, k
         // becomes about 2.357e-3, and a first step of 1e-4 s gives totalWo about 2.357e-5.
         k=Math.pow(((k)/3600),exp);      // k converted here for time in seconds
         totalWo=k*Math.pow((delT),(exp));   //should equal real mass gained in 1st dT
       }

       if(kinetics==1) { //use hyperbolic law instead. At t=0.0 should still be zero mass gain
         // The hyperbolic mass a·t/(b+t) + c·t/(d+t) is zero at t = 0, so its value at delT is the
         // mass gained over the first step.
         totalWo=(hyperVals[0]*delT/(hyperVals[1]+delT))+(hyperVals[2]*delT/(hyperVals[3]+delT));
       }

       // The first step's totals are seeded here; modelOxideGrowth adds each later step to them.
       b0=a0+1.0;

       totalWr=b0*totalWo;   //total reactant consumed (metal for alumina!)
       totalWm=a0*totalWo;   //total oxide gained
       wmInt=totalWm;

       // Continuous output starts at 0.36 s spacing; run widens it tenfold whenever the next due
       // time passes ten spacings, stopping at 3600 s.
       oxLimit=0.0001*3600.0;
       dOxLimit=oxLimit;
     }

    // Method to model oxide growth integration

      public void modelOxideGrowth() {

        // Evaluates the oxide law at the start and end of the step from time to time + delT and
        // adds the difference to the running totals.
        double wStart=0.0;
        double wEnd=0.0;
        double tStart=time;
        double tEnd=time+delT;

        if(kinetics==0){
          wStart=k*Math.pow((tStart),(exp));
          wEnd=k*Math.pow((tEnd),(exp));
        }

        // Same hyperbolic mass formula as in initOxidation, at both ends of the step.
        if(kinetics==1){
          wStart=(hyperVals[0]*time/(hyperVals[1]+time))+(hyperVals[2]*time/(hyperVals[3]+time));
          wEnd=(hyperVals[0]*(time+delT)/(hyperVals[1]+(time+delT)))+(hyperVals[2]*(time+delT)/(hyperVals[3]+(time+delT)));
        }

        // Mass of oxidising species gained over this step; b0 and a0 scale it to reactant and
        // oxide mass.
        double diff=wEnd-wStart;
        wr=b0*diff;         // reactant mass supplied in the last dT
        totalWr=totalWr+wr;

        double wM=a0*diff;  // This is the mass of oxide formed in the last dT
        totalWm=totalWm+wM;

        // wmDot is a0 times the law's slope at the step midpoint, a0·k·n·t^(n-1); k 2.357e-3, n
        // 0.5, a0 1.1242 and a midpoint of 1 s give about 1.325e-3.
        if(kinetics==0){
          wmDot=a0*k*exp*Math.pow((0.5*(tStart+tEnd)),(exp-1.0));
        }

        // Slope of a·t/(b+t) is a·b/(b+t)^2, and likewise for the c, d term.
        if(kinetics==1){
          double x=0.5*(tStart+tEnd);
          wmDot=a0*((hyperVals[0]*hyperVals[1])/(Math.pow(hyperVals[1]+x,2.0))+
                    (hyperVals[2]*hyperVals[3])/(Math.pow(hyperVals[3]+x,2.0)));
        }

        // wmInt sums midpoint rates times the step, so it follows totalWm closely but not exactly;
        // saveContinuous reports wmInt/a0.
        wmInt=wmInt+wmDot*delT;    //integrate for total mass
      }

    // Method to save and load setups

      public void saveSettings(String saveFile) {
        // An existing file of that name is replaced.
        File setup=new File(saveFile);
        messageBox.append("Saving setup...");
         // try-with-resources closes the stream whether or not a write fails.
         try (DataOutputStream dataOut=new DataOutputStream(new FileOutputStream(setup))) {
           // This line order is the file format. loadSettings reads the same lines back by
           // position, so a field added or moved must change in both methods.
           //values saved as text strings, one per line
           writeLine("ODIN data",dataOut);
           writeLine(c1In.getText(),dataOut);
           writeLine(c2In.getText(),dataOut);
           writeLine(cUnits.getSelectedItem(),dataOut);
           writeLine(alloy.getSelectedItem(),dataOut);
           writeLine(oxide.getSelectedItem(),dataOut);
           writeLine(initDTIn.getText(),dataOut);
           writeLine(maxDTIn.getText(),dataOut);
           // Each radio group is stored as one keyword line; loadSettings throws "file error" for
           // any other text at that position.
           if(singD_ch.getState()){
             writeLine("single",dataOut);
           }
           if(ternD_ch.getState()){
             writeLine("ternary",dataOut);
           }
           // All D fields are saved whatever mode is active, so inactive values survive a save and
           // load.
           writeLine(dIn.getText(),dataOut);
           writeLine(D11in.getText(),dataOut);
           writeLine(D12in.getText(),dataOut);
           writeLine(D21in.getText(),dataOut);
           writeLine(D22in.getText(),dataOut);
           if(power_ch.getState()){
             writeLine("power law",dataOut);
           }
           if(hyper_ch.getState()){
             writeLine("hyperbolic law",dataOut);
           }

           writeLine(kIn.getText(),dataOut);
           writeLine(expIn.getText(),dataOut);
           writeLine(hyperIn.getText(),dataOut);

           if(geom_ch.getState()){
             writeLine("preset",dataOut);
           }
           if(cust_ch.getState()){
             writeLine("custom",dataOut);
           }
           writeLine(geometry.getSelectedItem(),dataOut);
           writeLine(widthIn.getText(),dataOut);
           writeLine(depthIn.getText(),dataOut);
           writeLine(nxIn.getText(),dataOut);
           writeLine(nyIn.getText(),dataOut);
           writeLine(wid2In.getText(),dataOut);
           writeLine(dep2In.getText(),dataOut);
           writeLine(gridFileIn.getText(),dataOut);
           writeLine(gridDXIn.getText(),dataOut);

           writeLine(meshUnits.getSelectedItem(),dataOut);
           writeLine(topLeftIn.getText(),dataOut);
           writeLine(botRightIn.getText(),dataOut);

           writeLine(lineUnits.getSelectedItem(),dataOut);
           writeLine(line1In.getText(),dataOut);
           writeLine(line2In.getText(),dataOut);

           writeLine(nOutputsIn.getText(),dataOut);
           writeLine(interUnits.getSelectedItem(),dataOut);
           writeLine(pointUnits.getSelectedItem(),dataOut);
           writeLine(pointIn.getText(),dataOut);
           messageBox.append("done.\n");
          }

        catch(IOException ioe) {
          messageBox.append(ioe.getMessage()+"\n");
        }
      }

      /**
       * Restores the fields from a file written by saveSettings, reading lines in the same fixed
       * order. The first line must be "ODIN data", and a wrong keyword for a radio group throws an
       * IOException that is reported in the message box. Fields set before the failure keep their
       * new values.
       */
      public void loadSettings(String loadFile) {

        File setup=new File(loadFile);
        messageBox.append("Loading setup...");

          try (BufferedReader readIn=new BufferedReader(new FileReader(setup))) {

           String test=readIn.readLine();
           if(!test.equals("ODIN data")) {
             throw new IOException("file error");
           }

           c1In.setText(readIn.readLine());
           c2In.setText(readIn.readLine());
           // Choice.select(String) picks the item whose text matches the saved line.
           cUnits.select(readIn.readLine());
           alloy.select(readIn.readLine());
           oxide.select(readIn.readLine());
           initDTIn.setText(readIn.readLine());
           maxDTIn.setText(readIn.readLine());

           String diffType=readIn.readLine();

           if(diffType.equals("single")){
           singD_ch.setState(true);
           // setState changes the box without firing item events, so itemStateChanged is called by
           // hand to make the matching fields editable.
           itemStateChanged(new ItemEvent(singD_ch,0,this,ItemEvent.SELECTED));
             }
           else if(diffType.equals("ternary")){
           ternD_ch.setState(true);
           itemStateChanged(new ItemEvent(ternD_ch,0,this,ItemEvent.SELECTED));
             }
           else {
              throw new IOException("file error");
             }

           dIn.setText(readIn.readLine());
           D11in.setText(readIn.readLine());
           D12in.setText(readIn.readLine());
           D21in.setText(readIn.readLine());
           D22in.setText(readIn.readLine());

           String kinetType=readIn.readLine();

           if(kinetType.equals("power law")){
           power_ch.setState(true);
           itemStateChanged(new ItemEvent(power_ch,0,this,ItemEvent.SELECTED));
             }

           else if(kinetType.equals("hyperbolic law")){
             hyper_ch.setState(true);
             itemStateChanged(new ItemEvent(hyper_ch,0,this,ItemEvent.SELECTED));
             }

           else {
              throw new IOException("file error");
             }

           kIn.setText(readIn.readLine());
           expIn.setText(readIn.readLine());
           hyperIn.setText(readIn.readLine());

           String gridType=readIn.readLine();

           if(gridType.equals("preset")) {
             geom_ch.setState(true);
             itemStateChanged(new ItemEvent(geom_ch,0,this,ItemEvent.SELECTED));
               }

           else if(gridType.equals("custom")) {
             cust_ch.setState(true);
             itemStateChanged(new ItemEvent(cust_ch,0,this,ItemEvent.SELECTED));
               }

           else {
              throw new IOException("file error");
             }

           // Loading sets field text only; nothing is parsed until the next start.
           geometry.select(readIn.readLine());
           widthIn.setText(readIn.readLine());
           depthIn.setText(readIn.readLine());
           nxIn.setText(readIn.readLine());
           nyIn.setText(readIn.readLine());
           wid2In.setText(readIn.readLine());
           dep2In.setText(readIn.readLine());
           gridFileIn.setText(readIn.readLine());
           gridDXIn.setText(readIn.readLine());

           meshUnits.select(readIn.readLine());
           topLeftIn.setText(readIn.readLine());
           botRightIn.setText(readIn.readLine());

           lineUnits.select(readIn.readLine());
           line1In.setText(readIn.readLine());
           line2In.setText(readIn.readLine());

           nOutputsIn.setText(readIn.readLine());
           interUnits.select(readIn.readLine());
           pointUnits.select(readIn.readLine());
           pointIn.setText(readIn.readLine());

           messageBox.append("done.\n");

          }

        catch(IOException ioe) {
          messageBox.append(ioe.getMessage()+"\n");
        }
      }

    // Method to write a complete new line of text to a file

      public void writeLine(String data, DataOutputStream oStream) throws IOException {
        // writeBytes stores only the low byte of each char, and 10 ends the line with a single
        // newline byte.
        oStream.writeBytes(data);
        oStream.write(10);
      }

    // Method to save grid as text data

      public void saveMesh() {

        // Holds the text of the current node's line; it is built before the area test decides
        // whether to write it.
        String output="";

        try{
          // The name comes from the requested output time, not the clock: five digits of hours
          // plus hundredths of an hour, so 1.5 h gives Map00001_50.dat and 10 h gives
          // Map00010.dat.
          double outTimeHr = outTimes[iTime]/(3600.0);
          String hourStr = fForm.format((int)outTimeHr);
          // A zero fraction drops the suffix, giving names such as Map00010.dat.
          String minStr = "_"+fForm2.format((int)((outTimeHr - (int)outTimeHr)*100.0));
          if (minStr.equals("_00"))
              minStr="";
          File data=new File("Map"+hourStr+minStr+".dat");
          mapStream=new DataOutputStream(new FileOutputStream(data));
          writeLine("#Odin concentration map data",mapStream);
          // The header records the actual clock, which is just past the requested time.
          writeLine("#Time:       "+String.valueOf(time)+" seconds",mapStream);
          writeLine("#dT:         "+String.valueOf(delT)+" seconds",mapStream);
          writeLine("#Iterations: "+String.valueOf(iteration),mapStream);
          writeLine("#X(um)    Y(um)    C1("+mOutUnits+")   C2("+mOutUnits+")   Matrix("+mOutUnits+")",mapStream);

          // Nodes are written in the order the grid returns them, with coordinates scaled back to
          // micrometres.
          Vector writeNodes=grid.getNodes();
          // Starting at 0.0 means no blank line comes before a first row whose y is 0.
          double yComp=0.0;

          for(int i=0; i<writeNodes.size();i++){

            Node2D nodeIn=(Node2D)writeNodes.elementAt(i);
            // Node concentrations are held in at%; the balance is found by difference.
            double c3=100.0-nodeIn.c1-nodeIn.c2;

            // With separate set, a blank line goes in each time y changes between consecutive
            // nodes, splitting rows into blocks.
            if(separate) {
              if(nodeIn.y!=yComp) {
                writeLine("",mapStream);
                yComp=nodeIn.y;
              }
            }

            // wt% conversion uses the molar masses chosen by convertUnits for this alloy.
            if(mOutUnits=="wt%") {
              double wt1=100.0*(nodeIn.c1*mw1)/(nodeIn.c1*mw1+nodeIn.c2*mw2+c3*mw3);
              double wt2=100.0*(nodeIn.c2*mw2)/(nodeIn.c1*mw1+nodeIn.c2*mw2+c3*mw3);
              double wt3=100.0*(c3*mw3)/(nodeIn.c1*mw1+nodeIn.c2*mw2+c3*mw3);
              output=cForm.format(nodeIn.x*10000.0)+"   "+cForm.format(nodeIn.y*10000.0)+"   "
                     +cForm.format(wt1)+"   "+cForm.format(wt2)+"   "+cForm.format(wt3);
            }

            if(mOutUnits=="at%") {
              output=cForm.format(nodeIn.x*10000.0)+"   "+cForm.format(nodeIn.y*10000.0)+"   "
                     +cForm.format(nodeIn.c1)+"   "+cForm.format(nodeIn.c2)+"   "+cForm.format(c3);
            }

            // Keeps nodes with x from top-left to bottom-right and y from bottom-right up to
            // top-left, so the top-left y must be the larger, such as -25 above -75.
            if(areaWanted) {
              if(nodeIn.x>=meshTopLeft.x&nodeIn.y<=meshTopLeft.y&
                 nodeIn.x<=meshBottomRight.x&nodeIn.y>=meshBottomRight.y) {
                writeLine(output,mapStream);
              }
            }
            else{
              writeLine(output,mapStream);
            }
          }
          // Closed only after a complete write; an IOException ends the file early with no
          // message.
          mapStream.close();
        }
       catch(IOException ioe) {
       }
      }

    // Method to save grid as a POV-Ray triangle mesh

      public void savePOVMesh() {

        // Same time-based naming as saveMesh, giving files such as POVMesh00010.inc.
        try{
          double outTimeHr = outTimes[iTime]/(3600.0);
          String hourStr = fForm.format((int)outTimeHr);
          String minStr = "_"+fForm2.format((int)((outTimeHr - (int)outTimeHr)*100.0));

          if (minStr.equals("_00")) {
            minStr="";
          }

          File data=new File("POVMesh"+hourStr+minStr+".inc");
          DataOutputStream povStream=new DataOutputStream(new FileOutputStream(data));
          writeLine("// ODIN grid stored as POV-Ray mesh object",povStream);
          povStream.write(10);
          // Opens a mesh object named ODINgrid; the closing brace is written after the loop.
          writeLine("#declare ODINgrid = mesh {",povStream);

          Vector writeNodes=grid.getNodes();
          double c1, c2, c3;

          // Stops getXNodes()+1 entries before the end of the node list; each visited node is the
          // top-left corner of a square with its right, down and down-right neighbours.
          for(int i=0; i<((writeNodes.size()-grid.getXNodes()-1));i++) {

            Node2D nodeIn=(Node2D)writeNodes.elementAt(i);

            // two triangles per grid square, only where all four corners are active nodes
            if((nodeIn.isBulk|nodeIn.isEdge|nodeIn.isZeroFlux)&&nodeIn.right!=null&&(nodeIn.right.isBulk|nodeIn.right.isEdge|
               nodeIn.right.isZeroFlux)&(nodeIn.down.right.isBulk|nodeIn.down.right.isEdge|nodeIn.down.right.isZeroFlux)&
              (nodeIn.down.isBulk|nodeIn.down.isEdge|nodeIn.down.isZeroFlux)) {

              // First triangle: node, right, down. Each vertex writes x, then its c1 in at% as
              // height, then y, all positions in micrometres.
              double p1x = nodeIn.x;
              double p2x = nodeIn.right.x;
              double p3x = nodeIn.down.x;
              double p1y = nodeIn.y;
              double p2y = nodeIn.right.y;
              double p3y = nodeIn.down.y;
              c1= nodeIn.c1;
              c2= nodeIn.right.c1;
              c3= nodeIn.down.c1;

              writeLine(" triangle { <"+cForm.format(p1x*10000.0)+", "+
                        cForm.format(c1)+", "+cForm.format(p1y*10000.0)+ // flipped for POV axes!
                        ">, <"+cForm.format(p2x*10000.0)+", "+cForm.format(c2)
                        +", "+cForm.format(p2y*10000.0)+">, <"+
                        cForm.format(p3x*10000.0)+", "+cForm.format(c3)+
                        ", "+cForm.format(p3y*10000.0)+"> }",povStream);

              // Second triangle: down-right, down, right, covering the other half of the same
              // square.
              p1x = nodeIn.down.right.x;
              p2x = nodeIn.down.x;
              p3x = nodeIn.right.x;
              p1y = nodeIn.down.right.y;
              p2y = nodeIn.down.y;
              p3y = nodeIn.right.y;
              c1 = nodeIn.down.right.c1;
              c2 = nodeIn.down.c1;
              c3 = nodeIn.right.c1;

              writeLine(" triangle { <"+cForm.format(p1x*10000.0)+", "+
                        cForm.format(c1)+", "+cForm.format(p1y*10000.0)+ // flipped for POV axes!
                        ">, <"+cForm.format(p2x*10000.0)+", "+cForm.format(c2)
                        +", "+cForm.format(p2y*10000.0)+">, <"+
                        cForm.format(p3x*10000.0)+", "+cForm.format(c3)+
                        ", "+cForm.format(p3y*10000.0)+"> }",povStream);


            }
          }
          // Closes the mesh declaration opened before the loop.
          writeLine("}",povStream);
          povStream.close();
        }
       catch(IOException ioe) {
       }
      }

    // Method to set up writing profile data

      public void saveProfile() {

        String output="";
        // Samples 200 points along the line from profileStart to profileEnd through
        // grid.lineProfile.
        Node2D[] profile=grid.lineProfile(profileStart.x,profileStart.y,profileEnd.x,profileEnd.y,200);

        try{
          double outTimeHr = outTimes[iTime]/(3600.0);
          String hourStr = fForm.format((int)outTimeHr);
          String minStr = "_"+fForm2.format((int)((outTimeHr - (int)outTimeHr)*100.0));

          if (minStr.equals("_00")) {
            minStr="";
          }

          File data=new File("Profile"+hourStr+minStr+".dat");
          proStream=new DataOutputStream(new FileOutputStream(data));
          writeLine("#Odin line profile data",proStream);
          writeLine("#Time:        "+String.valueOf(time)+" seconds",proStream);
          writeLine("#dT:          "+String.valueOf(delT)+" seconds",proStream);
          writeLine("#Iterations:  "+String.valueOf(iteration),proStream);
          writeLine("#X(um)    C1("+lOutUnits+")    C2("+lOutUnits+")    Matrix("+lOutUnits+")",proStream);

          // Only each sample's x is written as its position, in micrometres, followed by the three
          // concentrations.
          for(int i=0;i<profile.length;i++){

            double c1=profile[i].c1;
            double c2=profile[i].c2;
            // Balance concentration by difference, as in saveMesh.
            double c3=100.0-c1-c2;

            if(lOutUnits=="wt%") {
              double wt1=100.0*(c1*mw1)/(c1*mw1+c2*mw2+c3*mw3);
              double wt2=100.0*(c2*mw2)/(c1*mw1+c2*mw2+c3*mw3);
              double wt3=100.0*(c3*mw3)/(c1*mw1+c2*mw2+c3*mw3);
              output=cForm.format(profile[i].x*10000.0)+"  "+cForm.format(wt1)+"  "+
                     cForm.format(wt2)+"  "+cForm.format(wt3);
            }

            if(lOutUnits=="at%") {
              output=cForm.format(profile[i].x*10000.0)+"  "+cForm.format(c1)+"  "+
                     cForm.format(c2)+"  "+cForm.format(c3);
           }
           writeLine(output,proStream);
          }
          proStream.close();
        }
       catch(IOException ioe) {
       }
      }

    // Method to write continuous output data

      public void saveContinuous() {

        // One line per call, in the columns named by the header written in initialise: hours, step
        // in seconds, wmInt/a0, wmDot, then solute 1 at edge node 0 and at grid.getPoint(point).
        try{
          writeLine(oForm.format(time/3600.0)+"    "+oForm.format(delT)+"    "+
                    oForm.format(wmInt/a0)+"    "+oForm.format(wmDot)+"    "+
                    oForm.format(soluteC1(grid.getEdgeNode(0),iOutUnits))+"    "+
                    oForm.format(soluteC1(grid.getPoint(point.x,point.y),pOutUnits)),oxiStream);
        }
        catch(IOException ioe) {
        }
      }

    // Method to give the solute 1 concentration of a node (held in at%) in the chosen units

      public double soluteC1(Node2D nodeIn, String units) {
        // Returns c1 unchanged for at%, or converted to wt% with the alloy's molar masses; 18.45
        // at% Al with 19.15 Cr and 62.40 Fe gives about 10 wt%.
        double c3=100.0-nodeIn.c1-nodeIn.c2;
        if(units=="wt%") {
          return 100.0*(nodeIn.c1*mw1)/(nodeIn.c1*mw1+nodeIn.c2*mw2+c3*mw3);
        }
        return nodeIn.c1;
      }

    // Method to get window size

      public Dimension getPreferredSize() {
        // pack() uses this to size the frame to 500 by 420.
        return hSize;
      }

      /**
       * Same fixed size as the preferred size, so the layout is not asked to shrink the window.
       */
      public Dimension getMinimumSize() {
        return hSize;
      }

    //Method to handle all button and other control presses

      public void actionPerformed(ActionEvent e) {

          // Buttons with unique labels are matched by their action command, which is the label;
          // the shared "Close" buttons are matched by source.
          String com=e.getActionCommand();

          if(com=="Diffusion...") {
            diffusionWin.show();
          }

          if(e.getSource()==diffClose) {
            diffusionWin.hide();
          }

          if(com=="Kinetics...") {
            kineticWin.show();
          }

          if(e.getSource()==kinClose) {
            kineticWin.hide();
          }

          if(com=="Geometry...") {
            geometryWin.show();
          }

          if(e.getSource()==geoClose) {
            geometryWin.hide();
          }

          if(com=="Output options...") {
            outputWin.show();
          }

          if(e.getSource()==outClose) {
            outputWin.hide();
          }

          if(com=="?") {
            creditWin.show();
          }

          if(e.getSource()==creditClose) {
            creditWin.hide();
          }

          // The chosen path goes into the field; readInput reads the grid file name back from that
          // field.
          if(e.getSource()==gridFile_but) {
            FileDialog fDialog=new FileDialog(this,"Load custom grid", FileDialog.LOAD);
            fDialog.show();
            if(fDialog.getFile()!=null) {
              gridFileName=fDialog.getDirectory()+fDialog.getFile();
              gridFileIn.setText(gridFileName);
            }
          }

          if(e.getSource()==load) {
            FileDialog fDialog=new FileDialog(this,"Load settings",FileDialog.LOAD);
            fDialog.show();
            if(fDialog.getFile()!=null) {
             // getFile() is null when the dialog is cancelled, so nothing is loaded or saved then.
             loadSettings(new File(fDialog.getDirectory(),fDialog.getFile()).getPath());
            }
          }

          if(e.getSource()==save) {
            FileDialog fDialog=new FileDialog(this,"Save settings",FileDialog.SAVE);
            fDialog.show();
            if(fDialog.getFile()!=null) {
              saveSettings(new File(fDialog.getDirectory(),fDialog.getFile()).getPath());
            }
          }

          // The start button's label is its state. "Start model" starts a thread and becomes
          // "Pause"; "Pause" becomes "Continue"; "Continue" goes back to "Pause"; run() sets
          // "Start model" again when it finishes. Reset sets simulationEnded and wakes a paused
          // thread, so the thread stops after its current iteration.
          if(com=="Reset model") { // Stop button: ends the simulation loop
            // Setting simulationEnded before resume means a paused thread wakes and leaves the
            // loop at once, and a running one stops after its current pass.
            simulationEnded=true;
            resume();
            start.setLabel("Start model");
            // Clears the log, including any error text left from the last run.
            messageBox.setText("");
       }

          if(com=="Start model") { // checks for input errors then starts the model
           messageBox.setText("");
           // A failed parse leaves the label as "Start model" and starts no thread; the error
           // stays in the message box.
           if(readInput()) {
             messageBox.append("Input OK\n");
             start.setLabel("Pause");
             // Each start makes a new thread, and initialise rebuilds the grid from scratch.
             simulation=new Thread(this,"sim");
             simulation.start();

                }
           }

          if(com=="Pause") {
           // Only sets the pause flag; the thread stops at the end of its current pass.
           suspend();
           }

          if(com=="Continue") {
           resume();
           }

    }

    //Two methods to deal with ability to highlight text in TextFields

      public void focusGained(FocusEvent e) {
        // Only text fields register this listener, so the cast holds; an editable field's text is
        // fully selected so typing replaces it.
        if(((TextField)e.getSource()).isEditable()) {
          ((TextField)e.getSource()).selectAll();
        }
      }

      /**
       * Clears the selection so leaving a field does not leave text highlighted.
       */
      public void focusLost(FocusEvent e) {
        ((TextField)e.getSource()).select(0,0);
      }

    // Method to handle item events (choice and checkboxes)

      public void itemStateChanged(ItemEvent e) {

        // Each block handles one group or box and only changes which fields can be edited; it
        // reads box states, not the event's item, so repeated or hand-made events give the same
        // result.
        if(e.getItemSelectable()==singD_ch|e.getItemSelectable()==ternD_ch) {

          if(singD_ch.getState()) {
            D11in.setEditable(false);
            D12in.setEditable(false);
            D21in.setEditable(false);
            D22in.setEditable(false);
            dIn.setEditable(true);
          }

          if(ternD_ch.getState()) {
            D11in.setEditable(true);
            D12in.setEditable(true);
            D21in.setEditable(true);
            D22in.setEditable(true);
            dIn.setEditable(false);
          }
        }

        if(e.getItemSelectable()==power_ch|e.getItemSelectable()==hyper_ch) {

          if(power_ch.getState()) {
            hyperIn.setEditable(false);
            kIn.setEditable(true);
            expIn.setEditable(true);
          }

          if(hyper_ch.getState()) {
            hyperIn.setEditable(true);
            kIn.setEditable(false);
            expIn.setEditable(false);
          }
        }


        // Preset and custom grids lock each other's fields, so only one set of geometry inputs can
        // be edited at a time.
        if(e.getItemSelectable()==geom_ch|e.getItemSelectable()==cust_ch) {

          if(geom_ch.getState()) {
            gridFileIn.setEditable(false);
            gridFile_but.setEnabled(false);
            gridDXIn.setEditable(false);
            geometry.setEnabled(true);
            widthIn.setEditable(true);
            depthIn.setEditable(true);
            nxIn.setEditable(true);
            nyIn.setEditable(true);
            wid2In.setEditable(true);
            dep2In.setEditable(true);
          }

          if(cust_ch.getState()) {
            gridFileIn.setEditable(true);
            gridFile_but.setEnabled(true);
            gridDXIn.setEditable(true);
            geometry.setEnabled(false);
            widthIn.setEditable(false);
            depthIn.setEditable(false);
            nxIn.setEditable(false);
            nyIn.setEditable(false);
            wid2In.setEditable(false);
            dep2In.setEditable(false);
          }
        }

        // Turning the map back on restores the area fields only if the area box is still checked.
        if(e.getItemSelectable()==mesh_ch) {

          if(mesh_ch.getState()) {
            meshUnits.setEnabled(true);
            area_ch.setEnabled(true);
            separ_ch.setEnabled(true);
            if(area_ch.getState()) {
              topLeftIn.setEditable(true);
              botRightIn.setEditable(true);
            }
          }

          if(!mesh_ch.getState()) {
            meshUnits.setEnabled(false);
            area_ch.setEnabled(false);
            separ_ch.setEnabled(false);
            topLeftIn.setEditable(false);
            botRightIn.setEditable(false);
          }
        }

        // The area corner fields follow this box directly; the mesh block above also locks them
        // while the map is off.
        if(e.getItemSelectable()==area_ch) {

          if(area_ch.getState()) {
            topLeftIn.setEditable(true);
            botRightIn.setEditable(true);
          }

          if(!area_ch.getState()) {
            topLeftIn.setEditable(false);
            botRightIn.setEditable(false);
          }
        }

        // The line units and both end points follow the line profile box.
        if(e.getItemSelectable()==line_ch) {

          if(line_ch.getState()) {
            lineUnits.setEnabled(true);
            line1In.setEditable(true);
            line2In.setEditable(true);
          }

          if(!line_ch.getState()) {
            lineUnits.setEnabled(false);
            line1In.setEditable(false);
            line2In.setEditable(false);
          }
        }

      }

    // Methods to cope with suspending/resuming the simulation thread

    void suspend(){

      // The thread notices the flag at the end of its current pass and then waits; the time shown
      // is the clock when Pause was pressed.
      suspended=true;
      messageBox.append("Simulation paused at t = "+String.valueOf(time)+" s\n");
      start.setLabel("Continue");
    }

    /**
     * synchronized because notify requires this object's monitor, the one run waits on; reset also
     * calls it when no thread waits, and notify then has no effect.
     */
    synchronized void resume(){

      suspended=false;
      // Wakes the simulation thread if it is waiting in run's pause loop.
      notify();
      messageBox.append("Running...\n");
      start.setLabel("Pause");
    }


    // Method to run simulation main calculation loop (to be put in a Thread)

      public void run(){

        // initialise runs on the simulation thread, so building the grid does not hold up the
        // window's event handling. A custom grid image that cannot be read ends the run here.
        try {
          initialise();
        }
        catch(IllegalArgumentException e) {
          messageBox.append(e.getMessage()+"\n");
          start.setLabel("Start model");
          return;
        }

        // Loops until reset or until every output time has passed.
        while(!simulationEnded) {
          // Oxide growth for this step comes first, because its rate wmDot sets the edge flux used
          // in the same step.
          modelOxideGrowth();

          // The edge gets -wmDot·massFactor; the bulk, zero-flux and odd node updates follow, and
          // updateBulkNodes runs last.
          grid.FSL_Edge(delT,(-wmDot*massFactor));
          grid.FSL_Bulk(delT);
          grid.FSL_ZeroFlux(delT);
          grid.FSL_Odd(delT);
          grid.updateBulkNodes();

          // The clock moves on by the step just taken, before the next step is chosen.
          time=time+delT;

          // delT rises by iDT while that stays below maxDT, and iDT grows tenfold once delT passes
          // 1000·iDT; from 1e-4 s, about 1000 passes take delT past 0.1 s and the increment
          // becomes 1e-3 s.
          if((delT+iDT)<maxDT) {
            delT=delT+iDT;
            if(delT>1000.0*iDT) {
              iDT=iDT*10.0;
            }
          }

          // At most one output time is handled per pass; if several fall within one step, the rest
          // are written on the following passes under their own requested-time names.
          if(iTime<outTimes.length && time>outTimes[iTime]) {

          if(meshWanted) {
            saveMesh();
            savePOVMesh();
            }

          if(profileWanted) {
            saveProfile();
            }

            messageBox.append("Wrote out "+String.valueOf(iTime+1)+"\n");
            iTime++;
          }

          // Reaching the end of outTimes ends the run after this pass.
          if(iTime==outTimes.length) {
            simulationEnded=true;
          }

          // Spacing starts at 0.36 s, so lines are due at 0.36, 0.72 and so on; once the due time
          // reaches 3.96 s, past ten spacings, the spacing becomes 3.6 s.
          if(time>oxLimit) {
            oxLimit=oxLimit+dOxLimit;
            saveContinuous();

            if(oxLimit>10.0*dOxLimit&dOxLimit<3600.0) {
              dOxLimit=dOxLimit*10.0;
            }
          }

          iteration++;

          // Checked at the end of each pass under this object's monitor; wait releases the monitor
          // so resume can call notify.
          try{
            synchronized (this){
            while(suspended){
              wait();
            }
            }

          }
          catch (InterruptedException e){
          }
        }

        // Closes Continuous.dat once the loop ends, whether by reset or by the last output time.
        try {
          oxiStream.close();
        }
        catch(IOException ioe) {
        }

        messageBox.append("Finished.\n");
        // Resets the button label so the next press starts a fresh run.
        start.setLabel("Start model");
      }

    //Stuff to make Odin runnable as a stand-alone!

      public static void main(String[] args) {
        // Builds the frame, sizes it from getPreferredSize through pack, places it at (100,100)
        // and shows it.
        Odin myWindow=new Odin();
        myWindow.pack();
        myWindow.setLocation(new Point(100,100));
        myWindow.show();
      }

    }
