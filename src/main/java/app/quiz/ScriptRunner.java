/*
 * Interprets compact scripts read from one resource file and keeps all of its state in static
 * fields. init records the path and host screen, loads script 0 and sets running; startScript
 * selects a script, and runUntilPause calls step until running is cleared or pc passes the end.
 * Each loaded instruction is a short array of opcode, argument count and type/value pairs, with
 * string arguments held by index in a shared pool. Positive opcodes call host methods, mostly
 * after parsing numeric string arguments. Negative ones evaluate conditions, call and return
 * through an eight-entry stack, halt, and load or unload scripts.
 */
package app.quiz;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * リソースから読み込んだスクリプトを実行します
 */
public class ScriptRunner {
// 命令コード一覧
final static byte OP_CONDITION=-1;
final static byte OP_CALL=-2;
final static byte OP_RETURN=-3;
final static byte OP_HALT=-4;
final static byte OP_LOAD=-5;
final static byte OP_UNLOAD=-6;
// 引数タイプ一覧
final static byte ARG_INDEX_A=10;
final static byte ARG_INDEX_B=11;
final static byte ARG_INDEX_C=12;
final static byte ARG_STRING_A=13;
final static byte ARG_STRING_B=14;
final static byte ARG_BYTE_A=15;
final static byte ARG_BYTE_B=16;
final static byte ARG_INDEX_D=17;
// 比較コード一覧
final static byte CMP_EQ=10;
final static byte CMP_NE=11;
final static byte CMP_LT=12;
final static byte CMP_GT=13;
final static byte CMP_LE=14;
final static byte CMP_GE=15;

// 定数プール
public static byte[] constants;
// 文字列プール
public static Vector strings=new Vector();
// スクリプト本体
public static short[][][] scripts;
// 引数キャッシュ
public static short[] args;
// 呼び出しスタック（script,pc）
static short[][] callStack;
// スタック深さ
static byte stackDepth;
// 現在のスクリプト
static short currentScript;
static short pc;
/**
 * Cleared by pause. Opcodes 5, 6 and 9 pause before calling the host, so runUntilPause returns
 * right after them.
 */
static boolean running;
static String resourcePath;
static  GameScreen host;

/**
 * スクリプトエンジンを初期化します
 */
static void init(String xFile,GameScreen screen){try{System.gc();resourcePath=xFile;callStack=new short[0x08][2];stackDepth=0;currentScript=0;pc=0;host=screen;loadScript(currentScript,false);args=new short[8];running=true;}catch(Exception e){e.printStackTrace();}}

/**
 * スクリプトのヘッダ情報（定数・脚本数）を読み込みます
 */
private static void readHeader(DataInputStream bin,boolean ignore){try{
     // 定数プールのサイズ
     int poolSize=bin.readShort();
     // ロード済みなら読みをスキップ
    if(ignore) {bin.skip(poolSize+2);}
    else{
 constants=new byte[poolSize];
for(int i=0;i<poolSize;i++){constants[i]=bin.readByte();}
       // 脚本数
        scripts=new short[bin.readShort()][][];
}}catch(Exception e){e.printStackTrace();}}

/**
 * 指定番号のスクリプトを読み込みます
 */
static void loadScript(int num,boolean loadedSkip){
    try{if(loadedSkip){if(scripts[num]!=null){return;}}DataInputStream bin;
bin=new DataInputStream(resourcePath.getClass().getResourceAsStream(resourcePath));
// With loadedSkip false, readHeader rebuilds constants and the whole scripts array, which drops
// every script already loaded; only init passes false.
readHeader(bin,loadedSkip);
// A table of shorts follows the header. For num 2, four bytes are skipped, the third short is
// read, and that many bytes are then skipped from just after it.
bin.skip(num*2);bin.skip(bin.readShort());
int numInstructions = bin.readShort();
scripts[num]=new short[numInstructions][];
for (int i = 0; i < scripts[num].length; i++) {
    int k = 0;
    short absolutePc = bin.readShort();
    short numArgs = bin.readByte();
    // Here numArgs counts comparisons. Each takes five shorts (left type and value, operator,
    // right type and value), and one jump offset follows them all, so 2 comparisons need 2+10+1 =
    // 13 shorts.
    if (absolutePc == OP_CONDITION) {
        scripts[num][i] = new short[2+numArgs*5+1];
    }else{
        scripts[num][i] = new short[2+numArgs*2];
    }
    scripts[num][i][k++] = absolutePc;
    scripts[num][i][k++] = numArgs;
    for (int j = 0; j < numArgs; j++) {
        if (absolutePc == OP_CONDITION) {
            readArg(bin, scripts[num][i], k);
            k+=2;
            scripts[num][i][k++] = bin.readByte();
            readArg(bin, scripts[num][i], k);
            k+=2;
        }else{
            readArg(bin, scripts[num][i], k);
            k+=2;
        }
    }
    if (absolutePc == OP_CONDITION) {
        scripts[num][i][k++] = bin.readShort();
    }
}
bin.close();
bin=null;}catch(Exception e){e.printStackTrace();}}

/**
 * 指定スクリプトをメモリから解放します
 */
private static void unloadScript(int scriptNum){
// Instructions with negative opcodes are skipped. Every string argument of the others has its pool
// slot set to empty so readArg can reuse it, and a nulled script is loaded again by step or
// runUntilPause.
try{if(scripts[scriptNum]==null){return;}
for(int i=0;i<scripts[scriptNum].length;i++){if(scripts[scriptNum][i][0]<0){          continue;
    }for(int jTemp=0;jTemp<scripts[scriptNum][i][1];jTemp++){if(scripts[scriptNum][i][2+jTemp*2]==ARG_STRING_A || scripts[scriptNum][i][2+jTemp*2]==ARG_STRING_B){int index=scripts[scriptNum][i][3+jTemp*2];strings.setElementAt("",index);}}}scripts[scriptNum]=null;}catch(Exception e){e.printStackTrace();}}

/**
 * 引数データを読み込み、コード+値で格納します
 */
private static void readArg(DataInputStream bin,short[] arr,int k){
    try{
        // 引数コード
        byte argCode=bin.readByte();
        short index=0;
        switch(argCode){case ARG_INDEX_A:case ARG_INDEX_B:case ARG_INDEX_C:case ARG_INDEX_D:
// インデックス値
index=bin.readShort();
break;case ARG_STRING_A:case ARG_STRING_B:String displayText="";int len=bin.readShort();
// 文字を1字ずつ読み込む
for(int i=0;i<len;i++){displayText+=bin.readChar();}boolean processed=false;int i;
// 空きスロットがあれば再利用する
for(i=0;i<strings.size();i++){String str=(String)strings.elementAt(i);if(str==null || !str.equals("")){continue;}strings.setElementAt(displayText,i);index=(short)i;processed=true;break;}
// Only slots holding an empty string are reused; otherwise the string is appended and its new
// index is stored.
if(!processed){strings.addElement(displayText);index=(short)(strings.size()-1);}
break;case ARG_BYTE_A:case ARG_BYTE_B:
// 単純な値
index=bin.readByte();break;}
// An unknown argument code stores value 0. k is a local copy, so callers advance their own index
// by 2.
arr[k++]=(short)argCode;
arr[k++] = index;
    }catch(Exception e){e.printStackTrace();
    }
}

/**
 * 条件式を評価し、偽ならオフセット分ジャンプします（if系）
 */
private static void jumpIfFalse(){short count=scripts[currentScript][ pc][1];
// The comparisons are combined with AND: the first false one adds the trailing offset to pc and
// stops. step then calls advancePc, so at pc 4 with offset 3 the next instruction run is 8.
for(int i=0;i<count;i++){if(compare(scripts[currentScript][pc][ 2+i*5],scripts[currentScript][pc][2+i*5+1],scripts[ currentScript][pc][2+i*5+2],scripts[ currentScript][pc][2+i*5+3],scripts[ currentScript][pc][2+i*5+4])){continue;}int len=scripts[currentScript][pc].length-1;short relativePcOffset=scripts[currentScript][pc][len];
pc+=relativePcOffset;
return;
}}

private static boolean compare(int leftType,int a,int op,int rightType,int b){int leftValue=a; int rightValue=0;
    boolean result=false;
    // Left index values 0, 1 and 2 read the host's level, score and map event number. Any other
    // index, or any other left type, is compared as the raw value.
    if(leftType==ARG_INDEX_A){
        if(a== 0){
            leftValue=host.level;
        }
        else if(a== 1){leftValue=host.score;}
            else if(a== 2){
                leftValue=host.mapView.eventNumber;
            }
        }
        if(rightType==ARG_INDEX_A){
            rightValue=constants[b];
    }
    else{
        rightValue=b;
    }

        switch(op){case CMP_EQ:if(leftValue==rightValue){
        result=true;
    }break;case CMP_NE:if(leftValue!=rightValue){
        result=true;
    }break;case CMP_LT:if(leftValue<rightValue){result=true;}break;case CMP_GT:
        if(leftValue>rightValue){
            result=true;
        }
        break;
        case CMP_LE:if(leftValue<=rightValue){result=true;}break;case CMP_GE:if(leftValue>=rightValue){
            result=true;
        }break;}
return result;}

/**
 * 指定スクリプトの実行を開始します
 */
static void startScript(int num){resume();currentScript=(short)num;
pc=0;}

/**
 * スクリプトを一時停止します
 */
static void pause(){running=false;}

/**
 * 一時停止中のスクリプト実行を再開します
 */
static void resume(){running=true;}

/**
 * 一命令ずつ実行します
 */
private static void step(){
    int[] digits={ 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0 };
    short opcode=0;
// An out-of-range pc returns before advancePc, so pc does not move. For other opcodes only the
// values, at positions 3, 5 and onward, are copied into args.
try{if(scripts[currentScript]==null){loadScript(currentScript,true);}if(pc<0 || pc>=scripts[currentScript].length){return;}opcode=scripts[currentScript][pc][0];if(opcode!=OP_CONDITION){
 // Numeric arguments are pool strings parsed with Integer.parseInt. A parse failure reaches the
 // catch, which prints it and still advances pc.
 short argCount=scripts[currentScript][pc][1];int index=3;for(int j=0;j<argCount;j++){args[j]=scripts[currentScript][pc][index];index+=2;}}switch(opcode){case 1:{for(int j=2;j<5;j++){String x=(String)strings.elementAt(args[j]);digits[j]=Integer.parseInt(x);}String name=(String)strings.elementAt(args[0]);String text=(String)strings.elementAt(args[1]);host.createSprite(name,text,digits[2],digits[3],digits[4]);}break;case 2:{for(int j=1;j<3;j++){String x=(String)strings.elementAt(args[j]);digits[j]=Integer.parseInt(x);}String name=(String)strings.elementAt(args[0]);host.placeSprite(name,digits[1],digits[2]);}break;case 3:{for(int j=1;j<6;j++){String x=(String)strings.elementAt(args[j]);digits[j]=Integer.parseInt(x);}String name=(String)strings.elementAt(args[0]);host.moveSprite(name,digits[1],digits[2],digits[3],digits[4],digits[5]);}break;case 4:{for(int j=0;j<5;j++){String x=(String)strings.elementAt(args[j]);digits[j]=Integer.parseInt(x);}host.setMessageBounds(digits[0],digits[1],digits[2],digits[3],digits[4]);}break;case 5:{for(int j=1;j<2;j++){String x=(String)strings.elementAt(args[j]);digits[j]=Integer.parseInt(x);}String name=(String)strings.elementAt(args[0]);pause();host.showMessage(name,digits[1]);}break;case 6:
    pause();
    host.waitForFire();
    break;case 7:host.hideMessage();break;case 8:host.clearSprites();break;case 9:pause();host.waitForSprites();break;case 10:{String eventName=(String)strings.elementAt(args[0]);host.handleEventName(eventName);}break;case 11:
    host.nextLevel();

    // OP_CALL pushes the script and pc, loads the callee and returns without advancing, so the
    // callee starts at 0. OP_RETURN restores the caller and then subtracts one, since advancePc
    // adds it back; at depth 0 it pauses with pc still on the return. OP_HALT clears the stack and
    // sets pc to the length, which advancePc then passes by one. When advancePc lands exactly on a
    // script's end, it keeps popping callers or else pauses. Opcode 30 reads its strings from args
    // 1 and 2.
    break;case 12:String steps=(String)strings.elementAt(args[0]);digits[0]=Integer.parseInt(steps);host.setSteps(digits[0]);break;case 13:String gain=(String)strings.elementAt(args[0]);digits[0]=Integer.parseInt(gain);host.addCredits(digits[0]);break;case 14:String loss=(String)strings.elementAt(args[0]);digits[0]=Integer.parseInt(loss);host.loseCredits(digits[0]);break;case 15:String item=(String)strings.elementAt(args[0]);digits[0]=Integer.parseInt(item);host.addItem(digits[0]);break;case 16:String visible=(String)strings.elementAt(args[0]);digits[0]=Integer.parseInt(visible);host.setBoardVisible(digits[0]);break;case OP_CONDITION:jumpIfFalse();break;case OP_CALL:callScript();loadScript(currentScript,true);return;case OP_RETURN:if(stackDepth>0){returnFromScript();pc--;}else{pause();return;}break;case OP_HALT:stopScript();break;case OP_LOAD:loadScript(args[0],true);break;case OP_UNLOAD:unloadScript(args[0]);break;case 30:String str=(String)strings.elementAt(args[1]);String keyword=(String)strings.elementAt(args[2]);host.addCard(str,keyword);break;}advancePc();}catch(Exception e){e.printStackTrace();advancePc();}}

/**
 * プログラムカウンタpcを進めて次の命令へ移動
 */
private static void advancePc(){try{pc+=1;while(pc==scripts[currentScript].length){if(stackDepth>0){returnFromScript();}else{pause();return;}}}catch(Exception e){e.printStackTrace();}}

/**
 * サブスクリプトを呼び出します
 */
private static void callScript(){try{callStack[stackDepth][0]=currentScript;callStack[stackDepth][1]=pc;stackDepth+=1;currentScript=args[0];pc=0;}catch(Exception e){e.printStackTrace();}}

/**
 * サブスクリプトから呼び出し元に復帰します
 */
private static void returnFromScript(){try{stackDepth-=1;currentScript=callStack[stackDepth][0];pc=callStack[stackDepth][1];pc+=1;}catch(Exception e){e.printStackTrace();}}

/**
 * スクリプトから現在位置を強制的に終了させます
 */
private static void stopScript(){try{stackDepth=0;pc=(short)scripts[currentScript].length;pause();}catch(Exception e){e.printStackTrace();}}

/**
 * 一時停止するか末尾に達するまでスクリプトを実行し、停止して末尾に達していれば1を返します
 */
static int runUntilPause(){
    try{if(scripts[currentScript]==null){loadScript(currentScript,true);}while(running && pc<scripts[currentScript].length){step();}}catch(Exception e){e.printStackTrace();}
    // Returns 1 only when execution has stopped with pc at or past the end, as after OP_HALT or
    // after finishing the outermost script. A pause inside the script, including OP_RETURN at
    // depth 0, gives 0.
    if(!running && pc>=scripts[currentScript].length){return 1;}
    return 0;
}
}
